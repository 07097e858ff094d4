package flipboard.model;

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

    public int getPage() {
        return page;
    }
}
