/*
 * Rebuilds the row on each setMetrics call, with one text view per metric in list order. A metric
 * gets a click listener only when the listener lists its type as clickable.
 */
package flipboard.gui.section.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import flipboard.model.Metric;

/**
 * A row of a profile's metrics ("12 Followers"); the clickable ones tell the listener of taps.
 */
public class MetricBar extends LinearLayout {

    public MetricBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setMetrics(List<Metric> metrics, final MetricActionListener listener) {
        // Clearing first keeps repeated calls from stacking old metrics.
        removeAllViews();
        for (final Metric metric : metrics) {
            TextView view = new TextView(getContext());
            // For example, value 12 and displayName Followers give "12 Followers".
            view.setText(metric.value + " " + metric.displayName);
            // Only right padding, 24 px, separates neighbouring metrics.
            view.setPadding(0, 0, 24, 0);
            // The listener is asked for each metric, so it must not be null.
            if (listener.getClickableMetricTypes().contains(metric.type)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMetricClicked(metric);
                    }
                });
            }
            addView(view);
        }
    }
}
