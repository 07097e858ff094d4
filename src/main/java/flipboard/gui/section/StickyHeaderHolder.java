package flipboard.gui.section;

import flipboard.gui.FLTextView;

/**
 * View holder for the section headers in the user lists
 */
final class StickyHeaderHolder {

    /**
     * Found once when the header is inflated and reused through the header's tag.
     */
    public FLTextView titleView;
}
