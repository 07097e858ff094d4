/*
 * Finishes the given activity when run; it is posted to the main thread after a comment post to an
 * invisible magazine succeeds.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;

final class FinishActivityTask implements Runnable {
    final MagazinePostCallback outer;
    final FlipboardActivity activity;

    FinishActivityTask(final MagazinePostCallback outer, final FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
