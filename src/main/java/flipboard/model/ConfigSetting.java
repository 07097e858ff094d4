package flipboard.model;

/**
 * The app's settings from the server: addresses of its web pages and switches of its features.
 */
public class ConfigSetting {

    public String AppRatingURL;
    public String TermsOfUseURLString = "https://legal.example.com/terms";
    public String PrivacyPolicyURLString = "https://legal.example.com/privacy";
    /**
     * Pages under it help with signing in.
     */
    public String AccountHelpURLString = "https://help.example.com/account";
    /**
     * The page RSS items are shown in; without one they open in the browser.
     */
    public String FeedTemplateHTMLURLString;
    /**
     * A card with more of the partner's stories follows the last page of an item.
     */
    public boolean EnableItemEndPage;
    /**
     * The home screen widget hints at the app's logo until it is opened from the widget.
     */
    public boolean WidgetLogoHintEnabled;
    /**
     * The app's support page, where readers reach the support team.
     */
    public String SupportURL = "https://help.example.com/support";
}
