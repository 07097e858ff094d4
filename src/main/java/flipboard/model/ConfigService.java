package flipboard.model;

/**
 * A service the app knows (e.g. "flipboard" or a social network), named by its id.
 */
public class ConfigService {

    public final String id;
    /**
     * Replies start with the item's share text.
     */
    public boolean defaultShareTextEnabled;
    public boolean newestCommentsFirst;
    /**
     * What a like is called on the service: "favorite", "star", "plusOne", or null for a like.
     */
    public String likeActionType;
    public String shareItemString = "share";
    public String shareItemStringPlural = "shares";

    public ConfigService(String id) {
        this.id = id;
    }

    public String singularShareItemString() {
        return shareItemString;
    }

    public String pluralShareItemString() {
        return shareItemStringPlural;
    }
}
