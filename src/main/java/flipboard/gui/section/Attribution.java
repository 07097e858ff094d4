package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * An item view's attribution line: who the item is from.
 */
public interface Attribution {

    void bind(Section section, FeedItem item);

    /**
     * Inverted: for a dark background (white text and links).
     */
    void setInverted(boolean inverted);
}
