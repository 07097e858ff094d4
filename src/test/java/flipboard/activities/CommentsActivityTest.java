package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;

/**
 * The comments screen, its two comment lists and posting, on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    static final String SEED = "{'sections': [{'sectionId': 'flipboard/topic/tech', 'title': 'Tech', 'service': 'flipboard', 'items': ["
            + "{'id': 'item1', 'service': 'flipboard', 'title': 'Batteries', 'text': 'A lighter battery', 'userid': 'u2', 'authorDisplayName': 'Ann',"
            + " 'canReply': true, 'crossPosts': [{'id': 'x1', 'service': 'twitter'}]},"
            + "{'id': 'item2', 'service': 'flipboard', 'title': 'Closed', 'canReply': false}]}],"
            + "'commentary': {'item1': {'likeCount': 2, 'shareCount': 1, 'commentary': ["
            + comment("c1", "u3", "ben", "Ben", 100, "First!") + "," + comment("c2", "u4", "chloe", "Chloe", 300, "Third")
            + ", {'id': 'l1', 'type': 'like', 'userid': 'u4', 'authorDisplayName': 'Chloe', 'dateCreated': 50}]},"
            + "'x1': {'commentary': [" + comment("c3", "u5", "dan", "Dan", 200, "Second") + "]}},"
            + "'users': {'1': {'username': 'you', 'displayName': 'You'}}}";

    private FlapServer server;
    private final User user = FlipboardManager.instance.user;
    private final Context context = FlipboardManager.instance == null ? null : org.robolectric.RuntimeEnvironment.getApplication();

    static String comment(String id, String userid, String username, String name, long date, String text) {
        return "{'id': '" + id + "', 'type': 'comment', 'service': 'flipboard', 'userid': '" + userid + "', 'authorUsername': '" + username
                + "', 'authorDisplayName': '" + name + "', 'dateCreated': " + date + ", 'text': '" + text
                + "', 'sectionLinks': [{'type': 'author', 'title': '" + name + "', 'remoteid': 'flipboard/user/" + userid + "'}]}";
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CommentsActivity open(String sid, String itemId) {
        FeedItem item = new FeedItem();
        item.id = itemId;
        Intent intent = CommentsActivity.createIntent(context, new Section(sid, null, "flipboard", null, false), item, "test");
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    private static void texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** The comment bodies shown, in order. */
    private static List<String> comments(View list) {
        List<String> out = new ArrayList<>();
        for (String text : texts(list)) {
            if (text.matches("First!|Second|Third|Fourth|Zeroth|A lighter battery|Nice @chloe")) {
                out.add(text);
            }
        }
        return out;
    }

    private static View row(View list, String body) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(body)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + body);
    }

    private static AlertDialog dialog(FlipboardActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static void pick(FlipboardActivity activity, String option) {
        AlertDialog dialog = dialog(activity, "comment_options");
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).toString().equals(option)) {
                dialog.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void showsTheItemsCommentsAndCrossPostsUnderTheCountsAndLogsTheView() throws Exception {
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.findViewById(R.id.comments_list);
        await(() -> comments(list).size() == 3);
        assertEquals("[First!, Second, Third]", comments(list).toString());
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("Batteries", "2 likes", "1 shares")));
        await(() -> !server.usageEvents.isEmpty());
        Map<String, Object> event = server.usageEvents.get(0);
        assertEquals("social_card_view", event.get("event_action"));
        assertEquals("test", ((Map) event.get("properties")).get("nav_from"));
        assertEquals("item1", ((Map) event.get("properties")).get("item_id"));
    }

    @Test
    public void aMissingSectionOrItemClosesTheScreen() {
        assertTrue(open("flipboard/topic/tech", "gone").isFinishing());
        // A section the server doesn't know is made and added to the user; it has no items.
        assertTrue(open("flipboard/topic/new", "item1").isFinishing());
        assertNotNull(user.findSection("flipboard/topic/new"));
    }

    @Test
    public void onlyNewerCommentsAreAppendedOnAChange() throws Exception {
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.findViewById(R.id.comments_list);
        await(() -> comments(list).size() == 3);
        server.comments("item1").add(server.comments("x1").get(0));
        activity.commentsView.loadComments(false);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[First!, Second, Third]", comments(list).toString());
    }
}
