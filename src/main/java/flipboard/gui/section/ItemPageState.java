package flipboard.gui.section;

import flipboard.model.SectionPageTemplate;

/**
 * What an item view is made for: its area of the page, the page's colours, and the item's place
 * in the section and in its group.
 */
public class ItemPageState {
    public SectionPageTemplate.Area area;
    public boolean inverted;
    public boolean disableFullBleed;
    public int itemPosition;
    public int numberOfItems;
    public int indexInGroup;
}
