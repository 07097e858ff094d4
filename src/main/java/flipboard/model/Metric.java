package flipboard.model;

/**
 * A figure on a profile, such as its followers: its type ("follower", "magazineCount",
 * "favorite"...), the number as shown and as sent, and its name.
 */
public class Metric {
    public String type;
    public String displayName;
    public String value;
    public String raw;
}
