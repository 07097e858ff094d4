package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * Tells the user's screens that an item was hidden, with the text to show in its place.
 */
public class HiddenItemNotice extends ItemHiddenMessage {

    public final int textResId;

    public HiddenItemNotice(FeedItem item, int textResId) {
        super(item, null);
        this.textResId = textResId;
    }
}
