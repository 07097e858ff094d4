package flipboard.gui.section.component;

import java.util.List;

import flipboard.model.Metric;

/**
 * Hears taps on the metrics of a MetricBar whose types it names clickable.
 */
public interface MetricActionListener {

    List<String> getClickableMetricTypes();

    void onMetricClicked(Metric metric);
}
