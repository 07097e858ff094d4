/*
 * Treats a null value from an ad download as a failure by throwing a RuntimeException; any
 * non-null value is accepted and nothing else happens.
 */
package flipboard.gui.section;

import rx.functions.Action1;

final class AdDownloadCheckAction implements Action1 {
    final SectionFragment fragment;

    AdDownloadCheckAction(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(final Object o) {
        if (o == null) {
            throw new RuntimeException("unsuccessful download of ad");
        }
    }
}
