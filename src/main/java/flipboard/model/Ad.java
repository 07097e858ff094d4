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
}
