package flipboard.gui.section;

/**
 * Told by the section scrubber when a user drag reaches another page and when the drag ends.
 */
public interface ScrubberListener {

    void onScrubToPosition(int position);

    void onScrubFinished();
}
