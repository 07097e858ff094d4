package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.TimeUtil;

/**
 * One line under an item: its author's name and its age, such as "Jane Doe · 5 min. ago".
 */
public class AttributionSmall extends FLTextView {

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Section section, FeedItem item) {
        StringBuilder text = new StringBuilder();
        String author = item.getAuthorDisplayName();
        if (author != null) {
            text.append(author);
        }
        // dateCreated is in seconds; 0 means the item has no date.
        if (item.dateCreated > 0) {
            text.append(text.length() > 0 ? " · " : "").append(TimeUtil.formatTime(getContext(), item.dateCreated * 1000L, true));
        }
        setText(text);
    }

    /**
     * The view of the type: this line for 0 (the attribution), else null.
     */
    public View findChildView(int viewType) {
        return viewType == 0 ? this : null;
    }
}
