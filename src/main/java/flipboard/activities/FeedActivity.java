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
    Section n;
    /**
     * The item, when the section holds it.
     */
    FeedItem o;
    /**
     * The id of the item asked for.
     */
    String p;
    /**
     * Whether a swipe may take the reader back (not while a page scrolls sideways).
     */
    boolean D = true;
    /**
     * The screen was opened from inside the app, so closing it goes back there.
     */
    boolean H;
    /**
     * The screen shows items of a feed.
     */
    boolean J;
    private FlipViewGroup flipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        if (sid != null) {
            n = flipboardManager.user.findSection(sid);
            if (n == null) {
                n = new Section(sid, null, null, null, false);
            }
        }
        p = getIntent().getStringExtra("extra_current_item");
        if (n != null && p != null) {
            o = FeedItemHelper.resolveItem(n.findItemById(p));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        g();
    }

    /**
     * Sets the orientation the screen may take.
     */
    protected void g() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * The items shown.
     */
    public List<FeedItem> h() {
        return o != null ? Collections.singletonList(o) : Collections.<FeedItem>emptyList();
    }

    /**
     * Closes the screen; one opened from outside the app leaves to the app's first screen.
     */
    void j_() {
        if (!H) {
            startActivity(new Intent(this, ContentDrawerActivity.class));
        }
        finish();
    }

    /**
     * The web address of what the screen shows.
     */
    protected String k_() {
        return o != null ? o.sourceURL : null;
    }

    /**
     * Brings the section up to date while the device is online.
     */
    void p() {
        if (n != null) {
            n.notifyItemsChanged();
        }
    }

    /**
     * The screen's shape changed: the orientation policy is applied again.
     */
    void q() {
        g();
    }

    /**
     * The window's content frame.
     */
    View s() {
        return findViewById(android.R.id.content);
    }

    /**
     * The pages of the screen; page keys flip them.
     */
    void a(FlipViewGroup flipView) {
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
    static void a(final FLToolbar toolbar, final FeedItem item, final Section section, final FeedActivity activity) {
        toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_share) {
                    FeedItemActions.share(activity, section, item, "detail");
                } else if (menuItem.getItemId() == R.id.menu_like) {
                    FeedItemActions.toggleLike(activity, section, item);
                    toolbar.e();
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
