package flipboard.gui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Navigator;

/**
 * The app's toolbar. On a detail screen it holds the item's actions (share, like, comments) and,
 * for screens opened from outside the app, a way back to it.
 */
public class FLToolbar extends Toolbar {

    private final Paint dividerPaint = new Paint();
    private boolean dividerEnabled;
    private FeedItem item;
    private boolean vertical;
    private boolean showLabels;

    public FLToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a line along the bottom edge.
     */
    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        dividerPaint.setColor(0x1f000000);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerEnabled) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }

    /**
     * Lays the toolbar out vertically, or horizontally, with or without labels.
     */
    public void setVertical(boolean vertical, boolean showLabels) {
        this.vertical = vertical;
        this.showLabels = showLabels;
    }

    /**
     * Puts the item's actions in the menu: share and like when asked for, and the comments.
     */
    public void addItemActions(Section section, FeedItem item, boolean showShare, boolean showLike, FeedItem originalItem, String navFrom) {
        this.item = item;
        Menu menu = getMenu();
        if (showShare && menu.findItem(R.id.menu_share) == null) {
            menu.add(0, R.id.menu_share, 0, R.string.share_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (showLike && menu.findItem(R.id.menu_like) == null) {
            menu.add(0, R.id.menu_like, 0, R.string.like_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (menu.findItem(R.id.menu_comments) == null) {
            menu.add(0, R.id.menu_comments, 0, R.string.comments_button);
        }
    }

    /**
     * Adds the way back to the section the app was left from, under the title.
     */
    public void addBackToApp(final Section originSection, final String navFrom, String title) {
        getMenu().add(0, R.id.menu_back_to_app, 0, title != null ? title : originSection.getTitle())
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Navigator.navigate(flipboard.toolbox.ViewUtil.getActivity(getContext()), originSection, navFrom);
                        return true;
                    }
                });
    }

    /**
     * Brings the menu up to date with the item: the like action says unlike once it is liked.
     */
    public void updateMenu() {
        MenuItem like = getMenu().findItem(R.id.menu_like);
        if (like != null && item != null) {
            like.setTitle(item.liked ? R.string.unlike_button : R.string.like_button);
        }
    }
}
