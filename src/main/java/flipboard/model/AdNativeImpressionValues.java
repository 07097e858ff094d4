package flipboard.model;

import java.util.List;

/**
 * The tracking urls an ad item reports its metrics to.
 */
public class AdNativeImpressionValues {

    public List<String> comment;
    public List<String> like;
}
