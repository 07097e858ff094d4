/*
 * Robolectric tests that inflate the scrubber layout into a live activity, log every listener
 * callback as a string, and check the scrubber from the outside. The tests set the page count and
 * position and read the seek bar's progress. They send raw touch events to the seek bar and read
 * the callbacks back in order. They also re-lay out the scrubber, toggle the loading spinner, flip
 * the audio manager's private flag and add the branding label.
 */
package flipboard.gui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.audio.FLAudioManager;

/**
 * The section scrubber: seek bar and page, the spinner, the audio button and the partner branding.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionScrubberTest {

    private SectionScrubber scrubber;
    /**
     * Each callback is appended in order, so one toString comparison checks both which callbacks
     * ran and their sequence.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        // The layout is inflated with no parent and then set as the content view, so the scrubber
        // is the root and the activity measures it.
        scrubber = (SectionScrubber) LayoutInflater.from(activity).inflate(R.layout.section_scrubber, null);
        activity.setContentView(scrubber);
        // Runs the pending main-looper work so the first layout pass is done before any test reads
        // sizes.
        shadowOf(Looper.getMainLooper()).idle();
        scrubber.setScrubberListener(new ScrubberListener() {
            @Override
            public void onScrubToPosition(int position) {
                calls.add("to " + position);
            }

            @Override
            public void onScrubFinished() {
                calls.add("finished");
            }
        });
    }

    @Test
    public void seekBarFollowsThePageAndADragMovesThePage() {
        scrubber.setNumberOfPages(5);
        scrubber.setPosition(2);
        // The asserts expect progress to be the position over (pages - 1), scaled to 10000:
        // position 2 of pages 0..4 gives 2/4 = 5000.
        assertEquals(5000, scrubber.seekBar.getProgress());
        // The position stays at 2, which is now the last of three pages, so 2/2 puts the progress
        // at the full 10000.
        scrubber.setNumberOfPages(3);
        assertEquals(10000, scrubber.seekBar.getProgress());

        shadowOf(Looper.getMainLooper()).idle();
        // The bar needs a real width, because touch x is turned into a page; with width 0 every x
        // would land on the same page.
        int width = scrubber.seekBar.getWidth();
        assertTrue("seek bar laid out: " + width, width > 0);
        int y = scrubber.seekBar.getHeight() / 2;
        // Down at the right end is page 2, which is already current, so no callback is expected;
        // moving to the middle gives 1, moving to the left edge gives 0, and the up at the same x
        // adds only "finished".
        drag(MotionEvent.ACTION_DOWN, width - 1, y);
        drag(MotionEvent.ACTION_MOVE, width / 2, y);
        drag(MotionEvent.ACTION_MOVE, 1, y);
        drag(MotionEvent.ACTION_UP, 1, y);
        assertEquals("[to 1, to 0, finished]", calls.toString());
        assertEquals(0, scrubber.position);

        // Placed with a left margin, the children keep to the scrubber's own bounds.
        int seekBarLeft = scrubber.seekBar.getLeft();
        // Child bounds are relative to the parent, so shifting the scrubber 40 px right must leave
        // the seek bar's left unchanged.
        scrubber.layout(40, 0, 40 + scrubber.getWidth(), scrubber.getHeight());
        assertEquals(seekBarLeft, scrubber.seekBar.getLeft());
        // The compose button is expected to end flush with the scrubber's own width, not with
        // width + 40.
        assertEquals(scrubber.getWidth(), scrubber.composeButton.getRight());
    }

    /**
     * Sends one event straight to the seek bar, with down time equal to event time; the event is
     * recycled because obtain takes it from a shared pool.
     */
    private void drag(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        scrubber.seekBar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void setLoadingShowsAndHidesTheSpinner() {
        View spinner = scrubber.findViewById(R.id.section_scrubber_spinner);
        scrubber.setLoading(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        scrubber.setLoading(false);
        // Hidden as INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void audioButtonShowsWhileAudioPlays() throws Exception {
        // The private playing flag on the singleton is set by reflection; the finally block resets
        // it so later tests don't start with audio playing.
        Field playing = FLAudioManager.class.getDeclaredField("playing");
        playing.setAccessible(true);
        try {
            playing.setBoolean(FLAudioManager.instance, true);
            // The button state is only read when updateAudioControl runs, so it must be called
            // after each flag change.
            scrubber.updateAudioControl();
            assertEquals(View.VISIBLE, scrubber.audioButton.getVisibility());
        } finally {
            playing.setBoolean(FLAudioManager.instance, false);
        }
        scrubber.updateAudioControl();
        assertEquals(View.INVISIBLE, scrubber.audioButton.getVisibility());
    }

    @Test
    public void brandingTakesThePlaceOfTheLabels() {
        int children = scrubber.getChildCount();
        // Called twice to show that a repeat call adds no second branding view: the count grows by
        // one only.
        scrubber.showNytimesBranding();
        scrubber.showNytimesBranding();
        assertEquals(View.GONE, scrubber.leftLabel.getVisibility());
        assertEquals(View.GONE, scrubber.rightLabel.getVisibility());
        assertEquals(children + 1, scrubber.getChildCount());
        // The branding view is appended last, so its index is the child count from before.
        TextView branding = (TextView) scrubber.getChildAt(children);
        assertEquals(scrubber.getContext().getString(R.string.scrubber_partner_branding), branding.getText().toString());
        // The label has no width until a layout pass runs; after it, the label must sit wholly
        // left of the seek bar.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(branding.isShown() && branding.getWidth() > 0);
        assertTrue(branding.getRight() <= scrubber.seekBar.getLeft());
    }
}
