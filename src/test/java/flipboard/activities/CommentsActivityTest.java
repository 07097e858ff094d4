/*
 * Drives CommentsActivity against a FlapServer seeded with one tech section. In it, item1 accepts
 * replies and has a cross-post x1, item2 does not accept replies, item1 has two comments and a
 * like, and x1 has one comment. setUp starts the server and tearDown stops it. open shows the
 * screen for an item known only by its id, and the tests then await the views the app fills on
 * other threads. The helpers texts, comments and row read visible text from the view tree, while
 * dialog and pick find the options dialogs by their fragment tags and click their entries.
 */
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.TestServer;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;

/**
 * The comments screen, its two comment lists and posting, on the replacement server; the screen is
 * tall enough for every row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CommentsActivityTest {

    /**
     * The JSON is single-quoted. The dateCreated values set the order of the merged list: First!
     * at 100, Second at 200 on the cross-post, and Third at 300 give First!, Second, Third. User
     * "1" is the signed-in account, with username you.
     */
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
    /**
     * Both fields are taken from the singletons when the test is constructed. user is the same
     * User object the screen changes, so mutes and added sections are checked on it.
     */
    private final User user = FlipboardManager.instance.user;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each comment gets an author section link whose remoteid is flipboard/user/ followed by the
     * userid; the avatar test expects exactly that string as the profile sid.
     */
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

    /**
     * The section passed in holds only the sid, and the item holds only its id. The screen looks
     * both up itself and finishes when it can't find them.
     */
    private CommentsActivity open(String sid, String itemId) {
        FeedItem item = new FeedItem();
        item.id = itemId;
        Intent intent = CommentsActivity.createIntent(context, new Section(sid, null, "flipboard", null, false), item, "test");
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    /**
     * Walks the views depth first in child order and skips hidden or empty TextViews, so the
     * collected text follows the on-screen row order.
     */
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
            // Only known comment bodies pass, which drops headers, names and counts. "A lighter
            // battery" is item1's own text, shown as the caption at the top of the global list.
            if (text.matches("First!|Second|Third|Fourth|Zeroth|A lighter battery|Nice @chloe")) {
                out.add(text);
            }
        }
        return out;
    }

    /**
     * Looks only at the list's direct children and returns the first row whose texts include the
     * body; if none matches, it fails the test.
     */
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
        // Idling first lets the pending fragment transaction that shows the dialog commit before
        // the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static void pick(FlipboardActivity activity, String option) {
        AlertDialog dialog = dialog(activity, "comment_options");
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).toString().equals(option)) {
                // Passing the position as both position and id fires the dialog's item listener
                // the way a tap would.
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
        // Three bodies are expected: item1's two comments plus the cross-post's one, merged by
        // date.
        await(() -> comments(list).size() == 3);
        assertEquals("[First!, Second, Third]", comments(list).toString());
        // "2 likes" and "1 share" come from item1's seeded likeCount and shareCount.
        assertTrue(texts(list).containsAll(Arrays.asList("Batteries", "2 likes", "1 share")));
        // The first usage event is the screen view. It carries the "test" nav_from passed to
        // createIntent and the item id.
        await(() -> !server.usageEvents.isEmpty());
        Map<String, Object> event = server.usageEvents.get(0);
        assertEquals("social_card_view", event.get("event_action"));
        assertEquals("test", ((Map) event.get("properties")).get("nav_from"));
        assertEquals("item1", ((Map) event.get("properties")).get("item_id"));

        // On tablets the screen's own comments view shows the list.
        RuntimeEnvironment.setQualifiers("sw600dp-w800dp-h1200dp");
        FlipboardApplication.instance.isTablet = true;
        View tablet = open("flipboard/topic/tech", "item1").findViewById(R.id.comments_list);
        await(() -> comments(tablet).size() == 3);
    }

    @Test
    public void aMissingSectionOrItemClosesTheScreen() {
        // An item id that isn't in the section finishes the screen during setup.
        assertTrue(open("flipboard/topic/tech", "gone").isFinishing());
        // A section the server doesn't know is made and added to the user; it has no items.
        assertTrue(open("flipboard/topic/new", "item1").isFinishing());
        assertNotNull(user.findSection("flipboard/topic/new"));
    }

    private void addComment(String oid, String json) {
        // Appends a comment map, parsed by Gson, to the server's list for that id, so the next
        // load returns it.
        server.comments(oid).add(new Gson().<Map<String, Object>>fromJson(json, Map.class));
    }

    @Test
    public void onlyNewerCommentsAreAppendedOnAChange() throws Exception {
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.findViewById(R.id.comments_list);
        await(() -> comments(list).size() == 3);
        // Zeroth is dated 50, older than every comment shown, and Fourth is dated 400. After
        // loadComments(true) the list grows from three bodies to four, with Fourth last and Zeroth
        // absent.
        addComment("item1", comment("c0", "u6", "eve", "Eve", 50, "Zeroth"));
        addComment("item1", comment("c4", "u6", "eve", "Eve", 400, "Fourth"));
        activity.commentsView.loadComments(true);
        await(() -> comments(list).size() == 4);
        assertEquals("[First!, Second, Third, Fourth]", comments(list).toString());
    }

    @Test
    public void theGlobalListShowsTheCaptionInTheServicesOrderWithoutMutedAuthors() throws Exception {
        // With global commentary turned on, the screen fills commentsViewGlobal as well.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_key_show_global_commentary", true).commit();
        // newestCommentsFirst puts Third (300) before Second (200), and muting ben drops First!,
        // which leaves the caption followed by Third and Second.
        FlipboardManager.instance.getConfigService("flipboard").newestCommentsFirst = true;
        UserState.MutedAuthor ben = new UserState.MutedAuthor();
        ben.authorUsername = "ben";
        user.muteAuthors(Collections.singletonList(ben), null);
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.commentsViewGlobal.getList();
        await(() -> comments(list).size() == 3);
        assertEquals("[A lighter battery, Third, Second]", comments(list).toString());
        // In the global list the like count is shown behind a heart sign.
        assertTrue(texts(list).contains("\u2661 2 likes"));
    }

    @Test
    public void postingACommentSendsItLogsItAndReloads() throws Exception {
        // Marking the user as signed in to the service lets the post go straight through, with no
        // sign-in dialog.
        user.signedInServices.add("flipboard");
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.findViewById(R.id.comments_list);
        // Idling runs the first layout before the padding is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first layout leaves the reply box's padding as it was.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.container_margin), activity.inputContainer.getPaddingBottom());
        // The send button stays disabled while the input is empty and becomes enabled once it
        // holds text.
        assertFalse(activity.fab.isEnabled());
        activity.input.setText("Nice @chloe");
        assertTrue(activity.fab.isEnabled());
        activity.fab.performClick();
        // The input is cleared as soon as send is pressed, before the server answers.
        assertEquals("", activity.input.getText().toString());
        await(() -> comments(list).contains("Nice @chloe"));
        // The last comment on the server is the new one, posted by user "1".
        assertEquals("1", server.comments("item1").get(server.comments("item1").size() - 1).get("userid"));
        // The second usage event, which follows the view event, is the comment; its tap_count
        // arrives as the Double 1.0.
        await(() -> server.usageEvents.size() == 2);
        Map<String, Object> event = server.usageEvents.get(1);
        assertEquals("comment", event.get("event_action"));
        assertEquals(1.0, ((Map) event.get("properties")).get("tap_count"));
    }

    @Test
    public void postingAsksForALoginAfterwardsOrShowsTheError() throws Exception {
        // item2 is seeded with canReply false, so its reply box is not visible.
        assertTrue(open("flipboard/topic/tech", "item2").inputContainer.getVisibility() != View.VISIBLE);
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        // The user is not signed in, so sending shows the sign_in dialog. Its positive button then
        // starts ServiceLoginActivity for the service, with the screen's usage origin.
        activity.input.setText("Hello");
        activity.fab.performClick();
        dialog(activity, "sign_in").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("flipboard", login.getStringExtra("service"));
        assertEquals("social_card_view", login.getStringExtra("extra_usage_login_opened_from"));

        // Now signed in but with an expired session on the server, sending opens the login screen
        // again, this time marked as a relogin.
        user.signedInServices.add("flipboard");
        server.user("1").sessionExpired = true;
        activity.input.setText("Hello");
        activity.fab.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("usageSocialLoginOriginRelogin", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_usage_login_opened_from"));

        // With the server stopped, the post fails and an alert titled "Comment not posted"
        // appears.
        server.stop();
        activity.input.setText("Hello");
        activity.fab.performClick();
        await(() -> "Comment not posted".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void commentOptionsRemoveFlagBlockAndCopy() throws Exception {
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_key_show_global_commentary", true).commit();
        // c5 is written by user "1", the app's own account, and its options include Remove
        // comment.
        addComment("item1", comment("c5", "1", "you", "You", 250, "Fourth"));
        // A comment that came without an id is passed over when a flag drops another's comments.
        addComment("item1", comment(null, "u6", "eve", "Eve", 50, "Zeroth").replace("'id': 'null', ", ""));
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.commentsViewGlobal.getList();
        // Six bodies are expected: the caption, Zeroth, First!, Second, Third and Fourth.
        await(() -> comments(list).size() == 6);

        row(list, "Fourth").performClick();
        pick(activity, "Remove comment");
        dialog(activity, "remove_comment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !comments(list).contains("Fourth"));
        // The removal also reaches the server, whose list for item1 drops to four entries.
        assertEquals(4, server.comments("item1").size());

        row(list, "Third").performClick();
        pick(activity, "Flag as inappropriate");
        // Flagging sends c2's id and mutes its author chloe, so Third leaves the list while the
        // id-less Zeroth stays.
        dialog(activity, "flag_comment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.flags().size() == 1);
        assertEquals("c2", server.flags().get(0).get("commentId"));
        assertEquals("chloe", user.getUserState().state.data.mutedAuthors.get(0).authorUsername);
        // The remaining order is the caption, then Zeroth (50), First! (100) and Second (200).
        assertEquals("[A lighter battery, Zeroth, First!, Second]", comments(list).toString());

        row(list, "First!").performClick();
        pick(activity, "Block Ben");
        // Blocking adds the author's user id u3 to user 1's block list on the server.
        await(() -> server.user("1").blocked.contains("u3"));
        row(list, "First!").performClick();
        // Copy puts the comment body on the clipboard as the first clip item.
        pick(activity, "Copy");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("First!", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void theAvatarOpensTheProfileAndTheLikesOpenTheLikers() throws Exception {
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        View list = activity.findViewById(R.id.comments_list);
        await(() -> comments(list).size() == 3);
        row(list, "First!").findViewById(R.id.comment_avatar).performClick();
        // The avatar opens the author's profile, using the remoteid from the comment's section
        // link as the sid.
        assertEquals("flipboard/user/u3", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));
        shadowOf(Looper.getMainLooper()).idle();
        // The header's likes button starts SocialInfoActivity, which is built here from that
        // intent and lists the liker's name under "Likes".
        activity.findViewById(R.id.comments_header_likes_button).performClick();
        Intent likers = shadowOf(activity).getNextStartedActivity();
        SocialInfoActivity screen = Robolectric.buildActivity(SocialInfoActivity.class, likers).setup().get();
        await(() -> texts(screen.getWindow().getDecorView()).contains("Chloe"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Likes"));
    }

    @Test
    public void closingTheSheetClosesTheScreenWithoutAnimation() {
        CommentsActivity activity = open("flipboard/topic/tech", "item1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.bottomsheet.isSheetShowing());
        // Dismissing the sheet finishes the activity without setting an exit animation; 0 means no
        // resource id was set.
        activity.bottomsheet.dismissSheet();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
