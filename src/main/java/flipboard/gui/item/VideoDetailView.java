package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.util.ImageLoader;

/**
 * The video page: the item's preview image and title. Inflated from detail_item_video; a tap on
 * the preview goes to the activity's onDetailImageClicked with the item as the tapped frame's tag.
 */
public class VideoDetailView extends FrameLayout implements ItemPage {

    private FeedItem item;

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(FeedItem item) {
        this.item = item;
        // Glide keeps its own tag on the image, so the item goes on the frame that takes the tap.
        findViewById(R.id.detail_video_preview).setTag(item);
        ImageLoader.with(getContext()).load(item.image).into((ImageView) findViewById(R.id.detail_video_image));
        ((TextView) findViewById(R.id.detail_video_title)).setText(item.title);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
