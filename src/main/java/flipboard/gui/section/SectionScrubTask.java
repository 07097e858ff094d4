/*
 * A runnable that flips the fragment's pages to the scrubber's position. The position is read when
 * the task runs, not when it is made.
 */
package flipboard.gui.section;

/**
 * Shows the page the scrubber was moved to.
 */
final class SectionScrubTask implements Runnable {
    final SectionFragment fragment;
    final SectionScrubber scrubber;

    SectionScrubTask(SectionFragment fragment, SectionScrubber scrubber) {
        this.fragment = fragment;
        this.scrubber = scrubber;
    }

    @Override
    public void run() {
        // Does nothing while the fragment has no flip view group.
        if (fragment.flipViewGroup != null) {
            fragment.flipViewGroup.flipTo(scrubber.position);
        }
    }
}
