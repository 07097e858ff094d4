package flipboard.gui.section.cover;

import android.content.Context;

import flipboard.gui.section.item.SimpleItemView;

/**
 * A gift page: the gift item shown plainly.
 */
public class GiftCover extends SimpleItemView {

    public GiftCover(Context context) {
        super(context);
    }
}
