package flipboard.gui;

/**
 * After a failed page request: drops the loading row and puts the requested page key back, so a
 * later scroll to the end asks again.
 */
final class ContentDrawerView$2$2 implements Runnable {
    final ContentDrawerView$2 callback;

    ContentDrawerView$2$2(ContentDrawerView$2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.adapter.hideLoading();
        callback.view.pageKey = callback.pageKey;
    }
}
