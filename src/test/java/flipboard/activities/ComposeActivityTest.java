/*
 * Covers ComposeActivity, opened with a service extra, against a FlapServer seeded with an empty
 * object. One test sends a status and checks that the server received its text and service and
 * that the result holds RESULT_OK and an active time of zero or more. The other shows that back
 * with an empty box finishes at once, while up with a draft waits for the positive button of the
 * data_loss dialog.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.stubs.FlapServer;

@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

    private FlapServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ComposeActivity open() {
        return Robolectric.buildActivity(ComposeActivity.class, new Intent().putExtra("service", "twitter")).setup().get();
    }

    @Test
    public void sendPostsTheStatusAndReturnsTheActiveTime() throws Exception {
        ComposeActivity activity = open();
        ((EditText) activity.findViewById(R.id.compose_text)).setText("Hello world");
        // send takes a View and is called with null here. The test then waits for the activity to
        // finish before reading the posts the server stored for user "1".
        activity.send(null);
        await(activity::isFinishing);
        assertEquals("Hello world", server.user("1").posts.get(0).get("text"));
        assertEquals("twitter", server.user("1").posts.get(0).get("service"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With a default of -1, a missing extra fails this check.
        assertTrue(shadowOf(activity).getResultIntent().getLongExtra("extra_result_active_time", -1) >= 0);
    }

    @Test
    public void backWithUnsavedTextAsksFirst() {
        ComposeActivity activity = open();
        // Nothing was typed, so back finishes without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open();
        ((EditText) activity.findViewById(R.id.compose_text)).setText("Draft");
        activity.onNavigateUpPressed();
        // Idling commits the dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("data_loss");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the data_loss dialog is what finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
