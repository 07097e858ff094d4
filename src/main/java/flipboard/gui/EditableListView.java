/*
 * Tracks one drag at a time in dragPosition. The long-click listener sets it and tells the drag
 * listener; while it is set, onTouchEvent consumes every event instead of scrolling. On finger up
 * or cancel the drag is cleared and its end reported, and only an up over a row also reports a
 * move.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are dragged to another place: a long press picks a row up, lifting the finger
 * drops it on the row under it.
 */
public class EditableListView extends ListView {

    private DragListener dragListener;
    /**
     * INVALID_POSITION means no drag is under way.
     */
    private int dragPosition = INVALID_POSITION;

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragListener == null) {
                    // Without a listener no drag starts, and returning false leaves the long press
                    // unhandled.
                    return false;
                }
                dragPosition = position;
                dragListener.onDragStarted(getItemAtPosition(position));
                return true;
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragPosition;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Cleared before the callbacks, so a listener that inspects the list sees no drag in
            // progress.
            dragPosition = INVALID_POSITION;
            dragListener.onDragEnded(getItemAtPosition(from));
            // A cancel, or a lift outside every row, ends the drag without a move.
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION) {
                dragListener.onItemMoved(from, to);
            }
        }
        return true;
    }
}
