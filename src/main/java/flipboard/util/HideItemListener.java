/*
 * Confirm handler for hiding a feed item as inappropriate. On the positive button, it hides the
 * item for the current user, posts a hidden-item notice, sends a flag request with reason
 * "inappropriate", and then fires an optional callback.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.DialogListener;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

final class HideItemListener extends DialogListener {
    final FeedItem item;
    final Section section;
    final View.OnClickListener onHidden;

    HideItemListener(FeedItem feedItem, Section section, View.OnClickListener onClickListener) {
        this.item = feedItem;
        this.section = section;
        this.onHidden = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        User user = FlipboardManager.instance.user;
        // The local hide and the notice happen before the flag request, and FlagItemCallback only
        // logs, so a failed flag does not undo them.
        user.hideItem(this.item);
        user.itemEvents.post(new flipboard.gui.section.HiddenItemNotice(this.item, R.string.hidden_item_text_marked_inappropriate));
        FlipboardManager.instance.getApiClient().flagItem(user, this.section, this.item, null, "inappropriate", new FlagItemCallback(this));
        if (this.onHidden != null) {
            // The callback is invoked with a null view, so it must not rely on its argument.
            this.onHidden.onClick(null);
        }
    }
}
