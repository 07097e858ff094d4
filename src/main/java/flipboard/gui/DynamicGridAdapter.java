package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives FLDynamicGridView its tile views and hears tile clicks and moves.
 */
public interface DynamicGridAdapter {

    View getView(int position, Object item, View convertView, ViewGroup parent);

    void onItemClick(Object item, View clickedView);

    boolean isDraggable(Object item);

    void onItemMoved(int fromIndex, Object draggedItem, int toIndex, Object receiver);

    int getViewTypeCount();

    int getItemViewType(Object item);
}
