package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An album: its title and its first picture, with the attribution line of item_album.
 */
public class AlbumItemView extends SimpleItemView {

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
