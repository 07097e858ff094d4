package flipboard.gui;

/**
 * Hears the drags of an EditableListView's rows.
 */
public interface DragListener {

    void onDragStarted(Object draggedItem);

    void onDragEnded(Object draggedItem);

    void onItemMoved(int oldPosition, int newPosition);
}
