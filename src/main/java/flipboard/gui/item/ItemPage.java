package flipboard.gui.item;

import flipboard.model.FeedItem;

/**
 * A detail page that shows one item.
 */
public interface ItemPage {

    FeedItem getItem();
}
