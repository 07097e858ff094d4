/*
 * Runnable that LikeItemCallback posts to the main thread after a successful like; it tells that
 * callback's section that its items changed.
 */
package flipboard.util;

final class NotifySuccessTask implements Runnable {
    final LikeItemCallback owner;

    NotifySuccessTask(LikeItemCallback likeItemCallback) {
        this.owner = likeItemCallback;
    }

    @Override
    public final void run() {
        this.owner.section.notifyItemsChanged();
    }
}
