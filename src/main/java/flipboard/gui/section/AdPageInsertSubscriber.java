/*
 * Builds a full-page ad page once an ad download stream completes, and puts it into the section's
 * flip view at insertIndex. On completion it claims the fragment's creatingAdPages flag. It then
 * builds an ad group and an AdPage holding an inflated AdItemView, sized to the flip view or the
 * screen. Next it adds the group to the fragment, prepares the page, adds it to the flip view and
 * updates the page count. On error it only logs and tells the ad manager that the page at
 * insertIndex failed.
 */
package flipboard.gui.section;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;

import flipboard.app.R;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.gui.section.item.AdItemView;
import flipboard.model.FeedItem;
import flipboard.service.AdPlacement;
import flipboard.service.FLAdManager;
import flipboard.toolbox.subscribers.NoOpSubscriber;

final class AdPageInsertSubscriber extends NoOpSubscriber<Pair<byte[], String>> {
    final SectionFragment fragment;
    final AdPlacement adSource;
    final FLAdManager adManager;
    final int insertIndex;

    AdPageInsertSubscriber(final SectionFragment fragment, final AdPlacement adSource, final FLAdManager adManager, final int insertIndex) {
        this.fragment = fragment;
        this.adSource = adSource;
        this.adManager = adManager;
        this.insertIndex = insertIndex;
    }

    @Override
    public final void onCompleted() {
        // The flag is shared with other page-building code; if it is already set, nothing is
        // inserted and the flag is left for whoever set it to clear.
        if (!this.fragment.creatingAdPages.compareAndSet(false, true)) {
            FLAdManager.log.warning("someone was already creating pages, we can't insert ad pages at this time");
            return;
        }
        final FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            final FeedItem feedItem = new FeedItem();
            feedItem.type = "image";
            feedItem.service = this.fragment.section.service;
            final Group.AdGroup adGroup = GroupBuilder.build(this.fragment.section, feedItem, this.adSource);
            final AdPage adPage = new AdPage(activity, adGroup, this.fragment.section, this.fragment.pageSettings, this.adSource.getAd());
            final AdItemView adItemView = (AdItemView)View.inflate(activity, R.layout.item_ad, null);
            final FlipViewGroup flipViewGroup = this.fragment.flipViewGroup;
            // Size the ad to the flip view if it has been laid out, otherwise to the screen
            if (flipViewGroup != null && flipViewGroup.getWidth() > 0 && flipViewGroup.getHeight() > 0) {
                adItemView.bind(this.adSource, flipViewGroup.getWidth(), flipViewGroup.getHeight());
            }
            else {
                final Point screenSize = FLAdManager.getScreenSize();
                adItemView.bind(this.adSource, screenSize.x, screenSize.y);
            }
            adItemView.setVideoInfo(this.adSource.getAd());
            adPage.addAdView(adItemView);
            adPage.fullPage = true;
            // Without a flip view the page built above is never added anywhere, but the flag is
            // still released below.
            if (flipViewGroup != null) {
                FLAdManager.log.info("adding ad group to groupedItems adpage at %s - %s", adGroup.pageLocation.ad.getPage(), flipViewGroup.getFlippableViews().size());
                // The group and the page are both inserted at the same insertIndex, and the page
                // count is then taken from the enlarged groups list.
                this.fragment.addGroup(this.insertIndex, adGroup);
                adPage.setListener(this.fragment.pageListener);
                adPage.prepare();
                FLAdManager.log.info("1. inserting adpage at %s - %s", this.insertIndex, flipViewGroup.getFlippableViews().size());
                flipViewGroup.addPage(this.insertIndex, adPage, null);
                this.fragment.updatePageCount(this.fragment.groups.size());
            }
        }
        // Reached on every path that claimed the flag, including when the activity is gone, so the
        // next insertion can claim it again.
        this.fragment.creatingAdPages.set(false);
    }

    @Override
    public final void onError(final Throwable t) {
        FLAdManager.log.error("%-E", t);
        this.adManager.markPageFailed(this.insertIndex, true);
    }
}
