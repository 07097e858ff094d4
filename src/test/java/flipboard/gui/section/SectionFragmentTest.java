/*
 * Opens a tablet section screen on a five-item nytimes section from the stub server. It checks how
 * the flip book, its scrubber and the fragment react to flips, scrubbing, hidden items, muted
 * authors, refresh events, touches and a run refresh task. Each test starts from open(), which
 * waits until all five groups exist and the flip view has been laid out with a width. The authors
 * are spread so that u2 and u3 each own two items, which gives the page counts the muting test
 * expects.
 */
package flipboard.gui.section;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlipUtil;
import flipboard.service.FlipboardManager;
import flipboard.stubs.FlapServer;

/**
 * The tablet section screen: the flip book with its scrubber, what the user hides or mutes, the
 * detail screen's background page, the hint overlay and the posted refresh tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w800dp-h1100dp")
public class SectionFragmentTest {

    /**
     * Five items in one section, by authors u1, u2, u2, u3 and u3; hiding a1 leaves 4 pages, and
     * muting u2 then removes i1 and a2, leaving 2.
     */
    static final String SEED = "{'sections': [{'sectionId': 'paper', 'title': 'Paper', 'service': 'nytimes', 'items': ["
            + "{'id': 'a1', 'type': 'post', 'title': 'One', 'userid': 'u1'}, {'id': 'i1', 'type': 'image', 'title': 'Two', 'userid': 'u2'},"
            + "{'id': 'a2', 'type': 'status', 'title': 'Three', 'userid': 'u2'}, {'id': 'i2', 'type': 'image', 'title': 'Four', 'userid': 'u3'},"
            + "{'id': 'a3', 'type': 'status', 'title': 'Five', 'userid': 'u3'}]}],"
            + "'users': {'1': {'username': 'you'}}}";

    private FlapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SectionFragment open() throws Exception {
        ContentDrawerActivity launcher = Robolectric.buildActivity(ContentDrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class)
                .putExtra("sid", "paper").putExtra("extra_nav_from", "test")).setup().get();
        final SectionFragment fragment = (SectionFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.content);
        // Waits for all five groups and a nonzero width, since the scrubber positions and the
        // background bitmap's width both rely on layout having happened.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.groups.size() == 5 && fragment.flipViewGroup.getWidth() > 0;
            }
        });
        return fragment;
    }

    @Test
    public void theScrubberAndThePagesFollowEachOther() throws Exception {
        SectionFragment fragment = open();
        SeekBar seekBar = (SeekBar) fragment.scrubber.findViewById(R.id.section_scrubber);
        assertEquals(5, fragment.flipViewGroup.getNumberOfPages());
        // One flip forward moves the scrubber to position 1; with five pages the seek bar's 0 to
        // 10000 range has four steps of 2500, so progress is 2500.
        fragment.flipViewGroup.flip(FlipUtil.Direction.NEXT);
        assertEquals(1, fragment.scrubber.position);
        assertEquals(2500, seekBar.getProgress());

        // 7500 is three of those steps, so finishing the scrub lands on index 3; idling lets any
        // work posted by the scrub run first.
        fragment.scrubber.onProgressChanged(seekBar, 7500, true);
        fragment.onScrubFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.flipViewGroup.getCurrentViewIndex());

        // A click on the scrubber shows the page it points at too.
        fragment.scrubber.position = 0;
        fragment.scrubber.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.flipViewGroup.getCurrentViewIndex());
    }

    @Test
    public void hiddenItemsAndMutedSourcesLeaveThePages() throws Exception {
        SectionFragment fragment = open();
        // The id goes into the hidden set before the notice is posted on the user's item events;
        // the fragment then drops the page, and getPageIndex answers -1 for it.
        FlipboardManager.instance.user.hiddenItemIds.add("a1");
        FlipboardManager.instance.user.itemEvents.post(new HiddenItemNotice(fragment.section.findItemById("a1"), R.string.hidden_item_text_marked_inappropriate));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, fragment.getPageIndex("a1"));
        assertEquals(4, fragment.flipViewGroup.getNumberOfPages());

        // Muting u2 removes both of its items from the four remaining pages, so two are left.
        FlipboardManager.instance.user.muteSource("u2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, fragment.getPageIndex("i1"));
        assertEquals(-1, fragment.getPageIndex("a2"));
        assertEquals(2, fragment.flipViewGroup.getNumberOfPages());
        // The scrubber follows the new page count: the last page is all the way along.
        fragment.scrubber.setPosition(1);
        assertEquals(10000, ((SeekBar) fragment.scrubber.findViewById(R.id.section_scrubber)).getProgress());
    }

    @Test
    public void theDetailScreensRefreshDrawsTheItemsPageBehindIt() throws Exception {
        SectionFragment fragment = open();
        // Cleared first, so the assertions see only what these events draw.
        DetailActivity.backgroundBitmap = null;
        // An event for another section id is ignored, while one for this section draws the page
        // holding i2 into a bitmap as wide as the flip view; the assertions right after each post
        // show it is handled before post returns.
        SectionFragment.events.post(new SectionRefreshEvent("other", "i2"));
        assertNull(DetailActivity.backgroundBitmap);
        SectionFragment.events.post(new SectionRefreshEvent("paper", "i2"));
        assertNotNull(DetailActivity.backgroundBitmap);
        assertEquals(fragment.flipViewGroup.getWidth(), DetailActivity.backgroundBitmap.getWidth());
    }

    @Test
    public void aTouchDismissesTheHintAndThePostedRefreshEndsWithThePartnersBranding() throws Exception {
        final SectionFragment fragment = open();
        // The hint overlay is up after opening; a single ACTION_DOWN removes it and records in
        // preferences that the hint was shown.
        assertNotNull(fragment.overlay);
        long now = SystemClock.uptimeMillis();
        fragment.flipViewGroup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(fragment.overlay);
        assertTrue(FlipboardManager.instance.sharedPreferences.getBoolean("flip_hint_shown", false));

        final View spinner = fragment.scrubber.findViewById(R.id.section_scrubber_spinner);
        // Running the task shows the spinner at once; the refresh then finishes asynchronously and
        // hides it, after which the left label is hidden and the partner branding text is shown.
        new SectionRefreshTask(fragment).run();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getVisibility() != View.VISIBLE;
            }
        });
        assertFalse(fragment.scrubber.findViewById(R.id.section_scrubber_left_label).isShown());
        assertTrue(shows(fragment.scrubber, RuntimeEnvironment.getApplication().getString(R.string.scrubber_partner_branding)));
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string exactly;
     * contentEquals compares against the CharSequence without converting it to a String.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
