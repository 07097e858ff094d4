/*
 * Opens a franchise's section when its read-more text is tapped, then reports the item's click
 * with its click value and tracking urls.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.usage.FlintAdHelper;
import flipboard.util.MagazineNavigator;

final class SectionHeaderView$2 implements View.OnClickListener {

    final SectionHeaderView view;
    final String sectionId;
    final String title;
    final FeedItem item;

    SectionHeaderView$2(SectionHeaderView sectionHeaderView, String sectionId, String title, FeedItem item) {
        this.view = sectionHeaderView;
        this.sectionId = sectionId;
        this.title = title;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Reuses the user's section with this id; if there is none, a new one is built from the id
        // and title and added to the user, so later lookups find it.
        Section sectionForFollowButton = FlipboardManager.instance.user.findSection(sectionId);
        if (sectionForFollowButton == null) {
            sectionForFollowButton = new Section(sectionId, title, null, null, false);
            FlipboardManager.instance.user.addSection(sectionForFollowButton);
        }
        // When the item carries an ad, the ad's id, its converted data and the section id are
        // copied onto the section before it opens.
        if (item.flintAd != null) {
            Ad ad = item.flintAd;
            sectionForFollowButton.flintAdId = ad.ad_id;
            sectionForFollowButton.flintAdData = FlintAdHelper.toAdData(ad);
            sectionForFollowButton.flintAdSectionId = sectionId;
        }
        MagazineNavigator.openSection(view.getContext(), sectionForFollowButton, "franchiseReadMore");
        FLAdManager.trackClick(item.clickValue, item.clickTrackingUrls);
    }
}
