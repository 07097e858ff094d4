package flipboard.model;

import java.util.List;

/**
 * One entry of an item's commentary, such as a "comment"; dateCreated is in seconds.
 */
public class Commentary {

    public String id;
    public String type;
    public String service;
    public long dateCreated;
    public String authorDisplayName;
    public String authorUsername;
    public String userid;
    public boolean canDelete;
    public String text;
    public List<FeedSectionLink> sectionLinks;
    public Image authorImage;

    public FeedSectionLink findAuthorSectionLink() {
        return FeedSectionLink.findAuthor(sectionLinks);
    }

    public String resolveAuthorImage() {
        return authorImage != null ? authorImage.getSmallestAvailableUrl() : null;
    }
}
