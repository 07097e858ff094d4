package flipboard.gui.section;

import android.view.View;

import flipboard.app.flipping.FlipViewGroup;

/**
 * On a click, resets the flip view and queues a scrub task on its renderer. Nothing happens
 * without a flip view, and without a scrubber only the reset runs.
 */
final class SectionClickListener implements View.OnClickListener {
    final SectionFragment fragment;

    SectionClickListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final SectionFragment fragment = this.fragment;
        final FlipViewGroup flipViewGroup = fragment.flipViewGroup;
        if (flipViewGroup != null) {
            flipViewGroup.reset();
            final SectionScrubber scrubber = fragment.scrubber;
            if (scrubber != null) {
                flipViewGroup.getRenderer().queue(new SectionScrubTask(fragment, scrubber));
            }
        }
    }
}
