package flipboard.model;

import java.util.List;

/**
 * A link from an item's text or attribution to a section, such as its author's profile.
 */
public class FeedSectionLink {

    public static final String TYPE_AUTHOR = "author";

    public String type;
    public String title;
    public String remoteid;
    public String userID;
    /**
     * The web page of the section, when it is shared.
     */
    public String sourceURL;
    /**
     * User links: the verified kind of the account (null: not verified), its description, avatar
     * URL, the heading of the list part it is in, and whether the current user follows it.
     */
    public String verifiedType;
    public String description;
    public String image;
    public String subhead;
    public boolean isFollowingAuthor;

    public FeedSectionLink() {
    }

    /**
     * A link to the section, of its feed type.
     */
    public FeedSectionLink(flipboard.service.Section section, String feedType) {
        type = feedType;
        title = section.title;
        remoteid = section.sectionId;
    }

    static FeedSectionLink findAuthor(List<FeedSectionLink> links) {
        if (links != null) {
            for (FeedSectionLink link : links) {
                if (TYPE_AUTHOR.equals(link.type)) {
                    return link;
                }
            }
        }
        return null;
    }
}
