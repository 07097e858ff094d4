package flipboard.gui.section.cover;

import android.content.Context;

import flipboard.gui.section.item.SimpleItemView;

/**
 * The cover of the home feed: its first item shown plainly.
 */
public class HomeFeedCoverItem extends SimpleItemView {

    public boolean isCover;
    public boolean isHomeFeed;

    public HomeFeedCoverItem(Context context) {
        super(context);
    }
}
