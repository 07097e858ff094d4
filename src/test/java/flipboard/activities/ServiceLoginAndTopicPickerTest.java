/*
 * Robolectric tests drive the service sign-in screen and the topic picker against a test server
 * that is started before each test with two topic clusters and stopped after it. Each test acts
 * through the real views, waits with await for the asynchronous result, and then checks both the
 * app's user and the server's record for user 1.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;
import flipboard.toolbox.StringHasher;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoginAndTopicPickerTest {

    private FlapServer server;
    private final User user = FlipboardManager.instance.user;

    @Before
    public void setUp() throws Exception {
        // The two clusters share Space; the picker test expects three rows from them, with Food at
        // position 2.
        server = TestServer.start("{'tocClusters': [['Science', 'Space'], ['Space', 'Food']]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signingInToAServiceLiftsItsSectionsLogin() throws Exception {
        Section timeline = new Section("social/twitter/timeline", "Timeline", "twitter", null, false);
        assertTrue(timeline.needsLogin());
        ServiceLoginActivity activity = Robolectric.buildActivity(ServiceLoginActivity.class,
                new Intent().putExtra("service", "twitter")).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText("reader");
        activity.findViewById(R.id.sign_in_button).performClick();
        // The assertions below run only after the activity has started finishing.
        await(activity::isFinishing);
        assertFalse(timeline.needsLogin());
        assertEquals("[twitter]", server.user("1").services.toString());
    }

    @Test
    public void pickingATopicAddsItsSection() throws Exception {
        TopicPickerActivity activity = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getCount() == 3);
        assertEquals("Food", list.getItemAtPosition(2));
        // Row 2 is Food; the new section's id is the passion-feed prefix plus the hash of that
        // topic name.
        list.performItemClick(null, 2, 2);
        assertEquals("auth/flipboard/passionFeed/" + StringHasher.hash("Food"), user.sections.get(0).sectionId);
        assertTrue(activity.isFinishing());
        // The local section is already there after the click, but the server copy arrives later,
        // so it is awaited.
        await(() -> server.user("1").sections.size() == 1);
    }
}
