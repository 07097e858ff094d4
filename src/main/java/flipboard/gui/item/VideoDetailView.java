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
 * the preview goes to the activity's onDetailImageClicked with the item as the view's tag.
 */
public class VideoDetailView extends FrameLayout implements ItemPage {

    private FeedItem item;

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(FeedItem item) {
        this.item = item;
        ImageView preview = (ImageView) findViewById(R.id.detail_video_preview);
        preview.setTag(item);
        ImageLoader.with(getContext()).load(item.image).into(preview);
        ((TextView) findViewById(R.id.detail_video_title)).setText(item.title);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
