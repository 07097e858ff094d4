package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import flipboard.gui.section.FacePileView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A status item: its text and attribution line (item_status), and under them the face pile of the
 * friends' statuses that refer to it, when there are any.
 */
public class StatusItemView extends SimpleItemView {

    private final FacePileView facePile;

    public StatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facePile = new FacePileView(context);
        facePile.setVisibility(GONE);
        addView(facePile, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bind(Section section, FeedItem item) {
        super.bind(section, item);
        List<FeedItem> friends = item != null ? item.referredByItems : null;
        facePile.setVisibility(friends != null && !friends.isEmpty() ? VISIBLE : GONE);
        if (friends != null) {
            facePile.setItems(friends);
        }
    }
}
