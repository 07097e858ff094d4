package flipboard.model;

import android.text.Html;

import flipboard.toolbox.ViewUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item of a section's feed: a post, status or article, with its author and commentary.
 */
public class FeedItem implements HasCommentaryItem {

    public String id;
    public String type;
    public String service;
    public String title;
    public String text;
    /**
     * Why the item is in the feed, when the server says.
     */
    public String reason;
    /**
     * The web page of the item, what shares of it link to.
     */
    public String sourceURL;
    public Image image;
    public boolean liked;
    public String userid;
    public String authorUsername;
    public String authorDisplayName;
    public Image authorImage;
    /**
     * In seconds.
     */
    public long dateCreated;
    public boolean canReply;
    public boolean hideCaptionInAttribution;
    public List<FeedSectionLink> sectionLinks;
    /**
     * The same item posted to other services; each has commentary of its own.
     */
    public List<FeedItem> crossPosts;
    /**
     * The item this one wraps, such as the article a status shares.
     */
    public FeedItem refersTo;
    public CommentaryResult.Item commentary;
    public Ad flintAd;
    public AdNativeImpressionValues adMetricValues;
    /**
     * The items of a group or album.
     */
    public List<FeedItem> items;
    /**
     * The item as first posted, when this one is a repost of it.
     */
    public FeedItem original;
    public boolean canRead;
    public boolean isRead;
    public Article article;
    /**
     * The item laid out as a flipmag (pages of a magazine), when it has one.
     */
    public String sourceMagazineURL;
    /**
     * An RSS item's text, shown in the feed template, and the URL its links are relative to.
     */
    public String rssText;
    public String rssBaseURL;
    public String sectionID;
    public String videoService;
    public String videoSiteURL;
    public String videoURL;
    /**
     * The partner whose content this is, for metered partners.
     */
    public String contentService;
    public boolean meteringEnabled;
    /**
     * The section with more stories from the item's partner.
     */
    public FeedSectionLink moreStoriesSectionLink;
    /**
     * The items that refer to this one (such as the statuses sharing it).
     */
    public List<FeedItem> referredByItems;
    public String language;
    public String description;
    /**
     * A section item's section id, title and picture.
     */
    public String remoteid;
    public String imageURL;
    public String backgroundColor;
    public String textColor;
    /**
     * A video's still picture and its video (ads).
     */
    public Image posterImage;
    public Ad.VideoInfo videoInfo;
    /**
     * An ad network's native ad shown for the item, when there is one.
     */
    public transient Object facebookNativeAd;
    /**
     * What the ad server is told when the item is shown, and the urls told of it.
     */
    public String impressionValue;
    public boolean sponsored;
    public List<String> impressionTrackingUrls;
    private transient List<CommentaryChangedObserver> observers;

    public FeedItem() {
    }

    /**
     * An item of the section the link leads to.
     */
    public FeedItem(FeedSectionLink link) {
        this("section");
        remoteid = link.remoteid;
        title = link.title;
        sourceURL = link.sourceURL;
    }

    public FeedItem(String type) {
        this.type = type;
    }

    /**
     * The web article behind an item.
     */
    public static class Article {
        public String url;
    }

    public boolean isType(String type) {
        return type.equals(this.type);
    }

    public boolean isStatus() {
        return isType("status");
    }

    public boolean isSection() {
        return isType("section");
    }

    public boolean isAudio() {
        return isType("audio");
    }

    public boolean isSectionCover() {
        return isType("sectionCover");
    }

    public boolean isGift() {
        return isType("gift");
    }

    public boolean isActivityItem() {
        return isType("activity");
    }

    public boolean isNativeAd() {
        return isType("nativeAd");
    }

    public boolean isRateMe() {
        return isType("rateMe");
    }

    public boolean isPromotedVideo() {
        return isType("promotedVideo");
    }

    public boolean isProfileMagazineCarousel() {
        return isType("profileMagazineCarousel");
    }

    public Image getImage() {
        return image;
    }

    /**
     * The pictures of the item: its own, or those of its items.
     */
    public int getImageCount() {
        int count = image != null ? 1 : 0;
        if (items != null) {
            for (FeedItem child : items) {
                count += child.image != null ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Whether the picture is big enough to fill an area of the screen (fractions of its width and
     * height) edge to edge.
     */
    public boolean canShowFullBleedImage(float width, float height) {
        return image != null && image.original_width >= width * ViewUtil.getScreenWidth() && image.original_height >= height * ViewUtil.getScreenHeight();
    }

    /**
     * The title as plain text, or null.
     */
    public String getStrippedTitle() {
        return strip(title);
    }

    /**
     * The text as plain text, or null.
     */
    public String getStrippedExcerptText() {
        return strip(text);
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public String getDescription() {
        return description;
    }

    private static String strip(String html) {
        return html != null ? Html.fromHtml(html).toString().trim() : null;
    }

    public boolean isAlbum() {
        return "album".equals(type);
    }

    public boolean isGroup() {
        return "group".equals(type);
    }

    public boolean isPost() {
        return "post".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public FeedItem getOriginal() {
        return original != null ? original : this;
    }

    public FeedSectionLink getMoreStoriesSectionLink() {
        return moreStoriesSectionLink;
    }

    public String getIdString() {
        return id;
    }

    public String getSocialId() {
        return id;
    }

    public FeedItem getPrimaryItem() {
        return refersTo != null ? refersTo : this;
    }

    public boolean hasSocialContext() {
        return service != null && !service.equals("flipboard");
    }

    public boolean isGoogleReaderItem() {
        return "googlereader".equals(service);
    }

    public String getPlainText() {
        return text;
    }

    public FeedSectionLink getAuthorSectionLink() {
        return FeedSectionLink.findAuthor(sectionLinks);
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public boolean hasImage() {
        return image != null && image.hasValidUrl();
    }

    public boolean isFlipmagItem() {
        return "flipmag".equals(type);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public AdNativeImpressionValues getAdMetricValues() {
        return adMetricValues;
    }

    public synchronized void addObserver(CommentaryChangedObserver observer) {
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        observers.add(observer);
    }

    public synchronized void removeObserver(CommentaryChangedObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Tells the observers that the commentary of this item or of its cross post at index changed.
     */
    public void notifyCommentaryChanged(int index) {
        List<CommentaryChangedObserver> current;
        synchronized (this) {
            current = observers;
        }
        if (current != null) {
            for (CommentaryChangedObserver observer : current) {
                observer.onCommentaryChanged(this, index);
            }
        }
    }

    /**
     * What the ad server is told of a click on the item, and the urls told of it.
     */
    public String clickValue;
    public List<String> clickTrackingUrls;
}
