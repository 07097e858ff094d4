package flipboard.gui;

import flipboard.model.SectionListResult;

/**
 * Shows a loaded page: the loading row makes way for the page's items, and the next page key
 * re-arms paging (none on the last page).
 */
final class ContentDrawerView$2$1 implements Runnable {
    final ContentDrawerView$2 callback;
    final SectionListResult result;

    ContentDrawerView$2$1(ContentDrawerView$2 callback, SectionListResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.adapter.hideLoading();
        if (result.sections != null) {
            callback.adapter.addItems(result.sections);
        }
        if (result.magazines != null) {
            callback.adapter.addItems(result.magazines);
        }
        callback.view.setPageKey(result.pageKey);
    }
}
