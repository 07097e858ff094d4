/*
 * Captures a section page into DetailActivity's shared background bitmap when a refresh event for
 * this section arrives. The bitmap is created once at the flip view's size and then reused. It is
 * cleared when there is no flip view or no view at the event's page.
 */
package flipboard.gui.section;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.app.flipping.FlipViewGroup;
import rx.functions.Action1;

final class SectionPageCaptureAction implements Action1 {
    final SectionFragment fragment;

    SectionPageCaptureAction(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(final Object o) {
        final SectionRefreshEvent sectionRefreshEvent = (SectionRefreshEvent)o;
        // Events whose remoteId is null or belongs to another section are ignored.
        if (sectionRefreshEvent.remoteId != null && sectionRefreshEvent.remoteId.equals(this.fragment.section.meta.remoteid)) {
            final SectionFragment fragment = this.fragment;
            final String pageKey = sectionRefreshEvent.pageKey;
            final FlipViewGroup flipViewGroup = fragment.flipViewGroup;
            if (flipViewGroup != null) {
                final int pageIndex = fragment.getPageIndex(pageKey);
                // The bitmap is only allocated while empty and once the flip view is laid out, so
                // an existing bitmap keeps its earlier size; RGB_565 uses two bytes per pixel.
                if (DetailActivity.backgroundBitmap == null && fragment.flipViewGroup.getWidth() > 0 && fragment.flipViewGroup.getHeight() > 0) {
                    DetailActivity.backgroundBitmap = Bitmap.createBitmap(fragment.flipViewGroup.getWidth(), fragment.flipViewGroup.getHeight(), Bitmap.Config.RGB_565);
                }
                if (DetailActivity.backgroundBitmap != null) {
                    final Canvas canvas = new Canvas(DetailActivity.backgroundBitmap);
                    final View viewAt = flipViewGroup.getViewAt(pageIndex);
                    if (viewAt != null) {
                        viewAt.draw(canvas);
                        return;
                    }
                    DetailActivity.backgroundBitmap = null;
                }
                return;
            }
            DetailActivity.backgroundBitmap = null;
        }
    }
}
