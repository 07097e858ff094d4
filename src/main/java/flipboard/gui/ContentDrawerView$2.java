/*
 * Receives the outcome of one section-list page request and moves its handling to the main thread.
 * A result is cast to SectionListResult and posted with this listener to one runnable, and an
 * error is posted to another. The listener keeps the view, the adapter and the requested page key
 * so the posted code can reach them.
 */
package flipboard.gui;

import flipboard.model.SectionListResult;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionListListener;

final class ContentDrawerView$2 implements SectionListListener {
    final ContentDrawerView view;
    final ContentDrawerAdapter adapter;
    final String pageKey;

    ContentDrawerView$2(ContentDrawerView view, ContentDrawerAdapter adapter, String pageKey) {
        this.view = view;
        this.adapter = adapter;
        this.pageKey = pageKey;
    }

    @Override
    public final void onResult(Object result) {
        SectionListResult listResult = (SectionListResult) result;
        FlipboardManager.instance.postOnMainThread(new ContentDrawerView$2$1(this, listResult));
    }

    @Override
    public final void onError(String errorMessage) {
        FlipboardManager.instance.postOnMainThread(new ContentDrawerView$2$2(this));
    }
}
