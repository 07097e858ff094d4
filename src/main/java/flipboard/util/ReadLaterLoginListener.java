/*
 * Confirm handler that starts ReadLaterActivity for a result and remembers the feed item on the
 * activity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.gui.dialog.DialogListener;
import flipboard.model.FeedItem;

final class ReadLaterLoginListener extends DialogListener {
    final FlipboardActivity activity;
    final FeedItem item;

    ReadLaterLoginListener(FlipboardActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        // The item is stored before the launch, so it is already set when the result for request
        // code 1 comes back.
        this.activity.pendingReadLaterItem = this.item;
        Intent intent = new Intent(this.activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
        this.activity.startActivityForResult(intent, 1);
    }
}
