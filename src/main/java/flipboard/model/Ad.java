package flipboard.model;

import java.util.List;

/**
 * An ad placed by the ad server.
 */
public class Ad {

    public String campaign_id;
    public String order_id;
    public String ad_id;
    /**
     * Whether the ad's viewability is measured.
     */
    public boolean moat_enabled;
    /**
     * The page of the item the ad goes on, and how many pages without an ad must be shown before
     * it.
     */
    public int page;
    public int min_pages_before_shown;
    /**
     * What the ad shows: title, image and sourceURL (where a click leads).
     */
    public FeedItem item;

    /**
     * A native ad shows as an item among the others; the others fill a page of their own.
     */
    public String ad_type;

    public int getPage() {
        return page;
    }

    public boolean isNative() {
        return "native".equals(ad_type);
    }

    /**
     * What the ad server is told of an ad video's plays.
     */
    public static class MetricValues {
    }

    /**
     * An ad's video: where it plays from and where a click on it is told.
     */
    public static class VideoInfo {
        public String url;
        public MetricValues metric_values;
        public String clickValue;
        public List<String> clickTrackingUrls;
    }
}
