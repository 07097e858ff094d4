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
    /**
     * The name shown to the user; the id when null.
     */
    public String name;
    /**
     * Metered partners: how many articles a session may open without signing in, the picture
     * behind the interstitial, the partner's logo, and the text of the count so far (format args:
     * count, max, display name), or null for none.
     */
    public int meteringMaxArticleCountPerSession;
    public String meteringInterstitialBackgroundUrl;
    public String meteringPartnerLogo;
    public String meteringCountFormat;

    public ConfigService(String id) {
        this.id = id;
    }

    /**
     * For the server's config, which names the id; the defaults above stay where it is silent.
     */
    private ConfigService() {
        this(null);
    }

    public String displayName() {
        return name != null ? name : id;
    }

    public String singularShareItemString() {
        return shareItemString;
    }

    public String pluralShareItemString() {
        return shareItemStringPlural;
    }
}
