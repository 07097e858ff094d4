/*
 * Handles the activity chosen in a feed item's share sheet. It records the pick, then shares in
 * one of three ways. Compose targets go to FeedItemActions.shareTo. Other apps get a copy of the
 * share intent, which an Rx pipeline may pair with a loaded image, prepares off the main thread,
 * and fires on the main thread. Items without a source URL show an error and save a non-fatal
 * report. In every branch, the delegate is then told and the sheet is dismissed.
 */
package flipboard.util;

import android.content.Intent;
import android.text.TextUtils;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ObservableBinder;
import flipboard.app.R;
import flipboard.gui.ToastHelper;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.ComposeTarget;
import flipboard.service.Section;
import flipboard.sharepackages.ShareIntentAction;
import flipboard.sharepackages.ShareItemAction;
import flipboard.sharepackages.ShareItemFunction;
import flipboard.sharepackages.SharePackageHelper;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ShareTargetListener implements IntentPickerSheetView.OnIntentPickedListener {
    final ComposeTarget defaultTarget = null;
    final FlipboardActivity activity;
    final Section section;
    final FeedItem item;
    final String origin;
    final Intent shareIntent;
    final IntentPickerSheetView.OnIntentPickedListener delegate;

    ShareTargetListener(FlipboardActivity activity, Section section, FeedItem feedItem, String origin, Intent intent, IntentPickerSheetView.OnIntentPickedListener delegate) {
        this.activity = activity;
        this.section = section;
        this.item = feedItem;
        this.origin = origin;
        this.shareIntent = intent;
        this.delegate = delegate;
    }

    @Override
    public final void onIntentPicked(IntentPickerSheetView.ActivityInfo pickedItem) {
        // The pick is recorded before any branch runs, so picks whose share later fails are
        // recorded too.
        FeedItemActions.recordShareTarget(pickedItem);
        if (pickedItem.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            // Compose picks are routed by tag: PRIMARY_ID and SECONDARY_ID share to a
            // ComposeTarget, and any other tag is cast to Account, which throws ClassCastException
            // if it is not one.
            if (ComposeTarget.PRIMARY_ID.equals(pickedItem.tag)) {
                ComposeTarget target = this.defaultTarget;
                Section section = this.section;
                FeedItem feedItem = this.item;
                ComposeTarget.PRIMARY_ID.intValue();
                FeedItemActions.shareTo(target, section, feedItem, this.origin);
            } else if (ComposeTarget.SECONDARY_ID.equals(pickedItem.tag)) {
                ComposeTarget target = this.defaultTarget;
                Section section = this.section;
                FeedItem feedItem = this.item;
                ComposeTarget.SECONDARY_ID.intValue();
                FeedItemActions.shareTo(target, section, feedItem, this.origin);
            } else {
                FeedItemActions.shareTo((Account) pickedItem.tag, this.activity, this.item, this.section, this.origin);
            }
        } else if (!TextUtils.isEmpty(this.item.getSourceURL())) {
            Intent sourceIntent = this.shareIntent;
            // Copying means setting the component does not change the stored shareIntent that
            // later picks start from.
            Intent intent = new Intent(sourceIntent);
            intent.setComponent(pickedItem.componentName);
            FlipboardActivity flipboardActivity = this.activity;
            Section section = this.section;
            FeedItem feedItem = this.item;
            String origin = this.origin;
            // This flag is false for just one package name and is passed to loadImage.
            boolean notMessenger = !"com.facebook.orca".equals(intent.getComponent().getPackageName());
            // Unless the item has an image and is a flipmag item, Observable.just(null) starts the
            // chain with null so the later steps still run. Preparation runs on the io scheduler,
            // and ShareIntentAction runs on the main thread.
            Observable observable = (feedItem.hasImage() && feedItem.isFlipmagItem() ? SharePackageHelper.loadImage(flipboardActivity, section, feedItem, notMessenger) : Observable.just(null)).map(new ShareItemFunction(feedItem)).observeOn(Schedulers.io()).flatMap(SharePackageHelper.prepareShare(flipboardActivity, section, feedItem)).doOnNext(new ShareItemAction(flipboardActivity, section, feedItem)).observeOn(AndroidSchedulers.mainThread()).doOnNext(new ShareIntentAction(intent, feedItem, flipboardActivity, section, origin));
            ObservableBinder binder = this.activity.observableBinder();
            // Shows a progress indicator that the user cannot cancel while the share is being
            // prepared.
            binder.showProgress = true;
            binder.cancelable = false;
            // Only errors are acted on here, through the toast in ShareErrorCallback.
            observable.compose(binder.transformer()).subscribe(new ShareErrorCallback(this));
        } else {
            ToastHelper.showError(this.activity, this.activity.getString(R.string.share_error_title));
            // The exception is saved as a report rather than thrown, so the app keeps running, and
            // ShareDetailsSource adds the origin and the item JSON to it.
            ExceptionHandler.saveException(new RuntimeException("Url is null when trying to share - Not a crash"), Thread.currentThread(), new ShareDetailsSource(this));
        }
        if (this.delegate != null) {
            this.delegate.onIntentPicked(pickedItem);
        }
        // The sheet is dismissed right away in all branches, while the Rx share may still be
        // running.
        this.activity.bottomSheetLayout.dismissSheet();
    }
}
