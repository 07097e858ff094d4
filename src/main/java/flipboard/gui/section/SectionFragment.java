package flipboard.gui.section;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import flipboard.activities.FlipboardPageFragment;
import flipboard.toolbox.rx.EventBus;
import flipboard.util.Log;

/**
 * A section's pages as a flip book.
 */
public class SectionFragment extends FlipboardPageFragment {

    /**
     * What the detail screens opened from a section ask of its pages (SectionRefreshEvent).
     */
    public static final EventBus<Object> C = new EventBus<>();
    public static final Log log = Log.getLog("section");
    /**
     * The item types the section pages can show, in lower case.
     */
    public static final Set<String> knownItemTypes = new HashSet<>(Arrays.asList("post", "status", "image", "video", "album", "audio", "list",
            "section", "sectioncover", "gift", "profilemagazinecarousel", "synthetic-action-refresh", "activity", "nativead", "rateme",
            "promotedvideo", "promotedaction", "pagebox", "group"));
}
