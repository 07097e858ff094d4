package flipboard.gui.section.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.moat.analytics.mobile.NativeDisplayTracker;

import flipboard.app.R;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.AdPlacement;
import flipboard.service.Section;
import flipboard.util.AdMoatTracker;
import flipboard.util.ImageLoader;

/**
 * A page showing an ad's item (image and title) under a "Sponsored" label; a click opens the ad
 * item's sourceURL.
 */
public class AdItemView extends FrameLayout {

    private Ad ad;
    private boolean video;
    private Section section;
    private FeedItem item;
    /**
     * The ad's viewability tracker while the view is on the window.
     */
    public NativeDisplayTracker moatTracker;

    public AdItemView(Context context) {
        super(context);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the placement's item, sized to width x height.
     */
    public void bind(AdPlacement placement, int width, int height) {
        ad = placement.ad;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        ((TextView) findViewById(R.id.ad_title)).setText(placement.item.title);
        ImageLoader.with(getContext()).load(placement.item.image).into((ImageView) findViewById(R.id.ad_image));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.item.sourceURL)));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        moatTracker = AdMoatTracker.attachMoatTracker(this, moatTracker, ad, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        moatTracker = AdMoatTracker.attachMoatTracker(this, moatTracker, ad, false);
        super.onDetachedFromWindow();
    }

    /**
     * Marks the view as a video ad when the ad's item has a video.
     */
    public void setVideoInfo(Ad ad) {
        video = ad.item != null && ad.item.videoURL != null;
    }

    /**
     * The section and the item the ad is shown in.
     */
    public void setSectionAndItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
    }
}
