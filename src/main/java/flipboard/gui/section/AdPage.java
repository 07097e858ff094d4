package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.flipping.FlipPage;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.gui.section.item.AdItemView;
import flipboard.model.Ad;
import flipboard.service.Section;

/**
 * A page of the section's flip book that shows an ad.
 */
public class AdPage extends FrameLayout implements FlipPage {

    /**
     * The ad fills the whole page.
     */
    public boolean fullPage;
    final Group.AdGroup group;
    final Ad ad;
    private AdItemView adView;
    private View.OnClickListener listener;

    public AdPage(Context context, Group.AdGroup group, Section section, FlipViewGroup.Config pageSettings, Ad ad) {
        super(context);
        this.group = group;
        this.ad = ad;
    }

    public void addAdView(AdItemView adView) {
        this.adView = adView;
    }

    /**
     * Hears a tap on the page.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the ad on the page, full size for a full-page ad, ready to be flipped to.
     */
    public void prepare() {
        if (adView != null && adView.getParent() == null) {
            int size = fullPage ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        }
        setTag(ad.item);
        setOnClickListener(listener);
    }

    @Override
    public View getView() {
        return this;
    }
}
