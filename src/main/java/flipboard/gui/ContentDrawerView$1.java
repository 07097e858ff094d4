/*
 * Reacts to drag gestures in the content drawer list. The dragged row is hidden while held and
 * shown again when dropped. Each move is applied to the adapter and then to the user's stored
 * order: magazine rows through MagazineOrderUtil and the user's magazines list, other rows through
 * User.moveSection.
 */
package flipboard.gui;

import flipboard.model.ContentDrawerListItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.MagazineOrderUtil;

final class ContentDrawerView$1 implements DragListener {
    final ContentDrawerView view;

    ContentDrawerView$1(ContentDrawerView view) {
        this.view = view;
    }
    
    @Override
    public final void onDragStarted(Object draggedItem) {
        ((ContentDrawerListItem) draggedItem).setIsInvisible(true);
        // invalidateViews redraws every visible row, so the changed invisible flag shows at once.
        this.view.listView.invalidateViews();
    }

    @Override
    public final void onDragEnded(Object draggedItem) {
        ((ContentDrawerListItem) draggedItem).setIsInvisible(false);
        this.view.listView.invalidateViews();
    }

    @Override
    public final void onItemMoved(int oldPosition, int newPosition) {
        // Moves to the same place, or from or to a position past the adapter's end, are ignored.
        if (oldPosition == newPosition || oldPosition >= this.view.adapter.getCount() || newPosition >= this.view.adapter.getCount()) {
            return;
        }

        // Nothing moves when the target row is not editable.
        if (!this.view.adapter.getListItem(newPosition).canEdit()) {
            return;
        }

        ContentDrawerListItem item = this.view.adapter.getListItem(oldPosition);
        // Remove then insert: moving row 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
        this.view.adapter.removeItem(item);
        this.view.adapter.insertItem(newPosition, item);
        User user = FlipboardManager.instance.user;
        // Magazines are reordered through the user's magazine list.
        if (ContentDrawerListItem.TYPE_MAGAZINE == item.getItemType()) {
            // With no magazines loaded, a reload is started, and only the adapter keeps the new
            // order for this move.
            if (user.magazines == null || user.magazines.size() == 0) {
                user.loadMagazines();
                return;
            }

            // The magazine that will stand before it is passed as the anchor (when it moves down,
            // the one now at the new position). At position 0, null is passed.
            MagazineOrderUtil.reorder(user.magazines.get(oldPosition).magazineTarget, newPosition > oldPosition ? user.magazines.get(newPosition).magazineTarget
                    : newPosition > 0 ? user.magazines.get(newPosition - 1).magazineTarget : null);
            // The user's list is then changed the same way as the adapter, by remove then insert.
            Magazine removed = user.magazines.remove(oldPosition);
            user.magazines.add(newPosition, removed);
        } else {
            // Other rows are moved by the same two positions in the user's section order.
            user.moveSection(oldPosition, newPosition, true);
        }
    }
}
