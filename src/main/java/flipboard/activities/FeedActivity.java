package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.Collections;
import java.util.List;

import flipboard.app.R;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.service.FeedItemHelper;
import flipboard.service.Section;
import flipboard.util.FeedItemActions;

/**
 * Base of the screens that show a section's items: the section from the "sid" extra and the item
 * from "extra_current_item", when the section holds it.
 */
public abstract class FeedActivity extends FlipboardActivity {

    /**
     * The section, from the "sid" extra; null without one.
     */
    Section section;
    /**
     * The item, when the section holds it.
     */
    FeedItem requestedItem;
    /**
     * The id of the item asked for.
     */
    String requestedItemId;
    /**
     * Whether a swipe may take the reader back (not while a page scrolls sideways).
     */
    boolean swipeBackEnabled = true;
    /**
     * The screen was opened from inside the app, so closing it goes back there.
     */
    boolean openedFromApp;
    /**
     * The screen shows items of a feed.
     */
    boolean showsFeed;
    private FlipViewGroup flipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        if (sid != null) {
            section = flipboardManager.user.findSection(sid);
            if (section == null) {
                section = new Section(sid, null, null, null, false);
            }
        }
        requestedItemId = getIntent().getStringExtra("extra_current_item");
        if (section != null && requestedItemId != null) {
            requestedItem = FeedItemHelper.resolveItem(section.findItemById(requestedItemId));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyOrientation();
    }

    /**
     * Sets the orientation the screen may take.
     */
    protected void applyOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * The items shown.
     */
    public List<FeedItem> getItems() {
        return requestedItem != null ? Collections.singletonList(requestedItem) : Collections.<FeedItem>emptyList();
    }

    /**
     * Closes the screen; one opened from outside the app leaves to the app's first screen.
     */
    void closeScreen() {
        if (!openedFromApp) {
            startActivity(new Intent(this, ContentDrawerActivity.class));
        }
        finish();
    }

    /**
     * The web address of what the screen shows.
     */
    protected String getSourceUrl() {
        return requestedItem != null ? requestedItem.sourceURL : null;
    }

    /**
     * Brings the section up to date while the device is online.
     */
    void refreshSection() {
        if (section != null) {
            section.notifyItemsChanged();
        }
    }

    /**
     * The screen's shape changed: the orientation policy is applied again.
     */
    void onScreenShapeChanged() {
        applyOrientation();
    }

    /**
     * The window's content frame.
     */
    View getContentFrame() {
        return findViewById(android.R.id.content);
    }

    /**
     * The pages of the screen; page keys flip them.
     */
    void setFlipView(FlipViewGroup flipView) {
        this.flipView = flipView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (flipView != null && (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
            flipView.flip(keyCode == KeyEvent.KEYCODE_PAGE_DOWN ? FlipUtil.Direction.NEXT : FlipUtil.Direction.PREVIOUS);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the toolbar's item menu act on the item: share, like, comments.
     */
    static void bindItemMenu(final FLToolbar toolbar, final FeedItem item, final Section section, final FeedActivity activity) {
        toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_share) {
                    FeedItemActions.share(activity, section, item, "detail");
                } else if (menuItem.getItemId() == R.id.menu_like) {
                    FeedItemActions.toggleLike(activity, section, item);
                    toolbar.updateMenu();
                } else if (menuItem.getItemId() == R.id.menu_comments) {
                    activity.startActivity(CommentsActivity.createIntent(activity, section, item, "detail"));
                } else {
                    return false;
                }
                return true;
            }
        });
    }
}
