package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A post: its picture, title, excerpt and attribution line (item_post). Where the picture sits is
 * its layout (PostItemPhone): edge to edge when the area and the picture allow it, else on top.
 */
public class PostItemView extends SimpleItemView {

    /**
     * Where the picture sits.
     */
    public enum Layout {
        IMAGE_TOP, IMAGE_RIGHT, IMAGE_RIGHT_FULL_HEIGHT, FULL_BLEED, NO_IMAGE
    }

    private final PostItemPhone itemLayout;
    private boolean canFullBleed;
    private boolean isFullBleed;
    private boolean galleryPost;

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = new PostItemPhone(this);
    }

    @Override
    public void bind(Section section, FeedItem item) {
        super.bind(section, item);
        itemLayout.resetLayout();
    }

    /**
     * Whether the item's area allows full bleed (at the top, full width).
     */
    public void setCanFullBleed(boolean canFullBleed) {
        this.canFullBleed = canFullBleed;
        itemLayout.resetLayout();
    }

    /**
     * Whether the picture fills the area edge to edge.
     */
    public void setIsFullBleed(boolean isFullBleed) {
        this.isFullBleed = isFullBleed;
        itemLayout.resetLayout();
    }

    /**
     * A gallery (a post of many pictures) shows its first picture on top, never full bleed.
     */
    public void setIsGalleryPost(boolean galleryPost) {
        this.galleryPost = galleryPost;
        itemLayout.resetLayout();
    }

    public PostItemPhone getItemLayout() {
        return itemLayout;
    }

    /**
     * The layout the post takes by itself.
     */
    Layout defaultLayout() {
        return canFullBleed && isFullBleed && !galleryPost ? Layout.FULL_BLEED : Layout.IMAGE_TOP;
    }
}
