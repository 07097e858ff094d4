/*
 * Fills a share preview layout from an item: the picture when it is asked for and the item has
 * one, the title, and the source link.
 */
package flipboard.sharepackages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ImageLoader;

/**
 * What a shared item looks like where it is shared: its picture, title and link.
 */
public class SharePackageView extends LinearLayout {

    public SharePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Section section, FeedItem item, boolean showImage) {
        // The children are looked up by id, so bind only works once the layout with package_image,
        // package_title and package_link has been inflated into this view.
        ImageView image = (ImageView) findViewById(R.id.package_image);
        if (showImage && item.hasImage()) {
            ImageLoader.with(getContext()).load(item.image).into(image);
        } else {
            // The view is hidden when showImage is false or the item has no image, so it takes up
            // no space.
            image.setVisibility(GONE);
        }
        ((TextView) findViewById(R.id.package_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.package_link)).setText(item.getSourceURL());
    }
}
