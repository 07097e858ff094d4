package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the tiles of a CarouselView from its data.
 */
public interface CarouselAdapter {

    /**
     * The tile of the data entry at index; convertView is an earlier tile of the same type to reuse,
     * or null.
     */
    View createTileView(Object data, int index, View convertView, ViewGroup parent);

    int getItemViewType(int index);
}
