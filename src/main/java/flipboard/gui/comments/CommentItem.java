package flipboard.gui.comments;

import java.util.List;

import flipboard.model.FeedSectionLink;

/**
 * One row of the global comment list: a comment, or the item's caption.
 */
public class CommentItem {

    public boolean isAuthor;
    public boolean isCaption;
    public String service;
    public String authorImage;
    public String authorUsername;
    public String userId;
    public String id;
    public String text;
    public List<FeedSectionLink> sectionLinks;
    public String authorDisplayName;
    public long dateCreatedMillis;
    public FeedSectionLink authorSectionLink;
    public boolean canDelete;
    public boolean canFlag;
    public boolean canBlock;
}
