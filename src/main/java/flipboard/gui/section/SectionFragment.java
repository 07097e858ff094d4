package flipboard.gui.section;

import flipboard.activities.FlipboardPageFragment;
import flipboard.toolbox.rx.EventBus;

/**
 * A section's pages as a flip book.
 */
public class SectionFragment extends FlipboardPageFragment {

    /**
     * What the detail screens opened from a section ask of its pages (SectionRefreshEvent).
     */
    public static final EventBus<Object> C = new EventBus<>();
}
