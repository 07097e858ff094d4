/*
 * Drives the tablet section screen's handlers end to end under Robolectric, against a stub server
 * started from three sections and a second mock server for ad images. Each test opens
 * ContentDrawerActivity on one section through open(), which waits until the fragment has built
 * its page groups. The test then acts on queued ads, preferences, invite dialogs, pending comments
 * or the login prompt. It checks the pages, the started intents, what the server recorded and
 * whether the activity finishes. The images server records every path requested, so tests can tell
 * which ad images were fetched and which never were.
 */
package flipboard.gui.section;

import static flipboard.TestServer.await;
import static flipboard.service.FlipboardManager.instance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.model.Ad;
import flipboard.model.Commentary;
import flipboard.model.Magazine;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;
import flipboard.toolbox.ResultListener;

/**
 * The tablet section screen's handlers, reached from the launcher: ads received into pages, a
 * magazine's invite, a comment posted to a magazine and the login a section needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w800dp-h1100dp")
public class SectionFragmentHandlersTest {

    /**
     * JSON handed to TestServer.start: 'news' holds four items, 'mag' holds one item plus an open
     * invite with id inv1, and 'tw' holds one status item, which the login test opens with the
     * twitter service.
     */
    static final String SEED = "{'sections': [{'sectionId': 'news', 'title': 'News', 'service': 'flipboard', 'items': ["
            + "{'id': 'p1', 'type': 'post', 'title': 'One'}, {'id': 'p2', 'type': 'status', 'title': 'Two'}, {'id': 'p3', 'type': 'post', 'title': 'Three'},"
            + "{'id': 'p4', 'type': 'post', 'title': 'Four'}]}, {'sectionId': 'mag', 'title': 'Mag', 'items': [{'id': 'm1', 'type': 'post', 'title': 'Mine'}],"
            + "'invite': {'id': 'inv1', 'title': 'Mag', 'authorDisplayName': 'Ann'}}, {'sectionId': 'tw', 'items': [{'id': 't1', 'type': 'status', 'title': 'Hi'}]}],"
            + "'users': {'1': {'username': 'you', 'guest': true}}}";

    private FlapServer server;
    private final MockWebServer images = new MockWebServer();
    /**
     * Written on the mock server's dispatch thread and read on the test thread, hence a list that
     * tolerates concurrent reads and writes.
     */
    private final List<String> downloaded = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        // Each request's path is recorded before answering; only /good.png gets a body and every
        // other path gets a 404, which is how the 'missing' ad's image download fails.
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                downloaded.add(request.getPath());
                return request.getPath().equals("/good.png") ? new MockResponse().setBody("png") : new MockResponse().setResponseCode(404);
            }
        });
        images.start();
    }

    @After
    public void tearDown() throws Exception {
        // Both servers are stopped after every test, including the images server that setUp
        // started.
        server.stop();
        images.shutdown();
    }

    /**
     * Queues one ad for the given page of the 'news' section, with no minimum number of pages
     * before it shows. The item id is the ad id prefixed with item-, so ad("hidden", ...) carries
     * item-hidden, which a test can add to the user's hidden ids. A null image leaves the item
     * without an image; otherwise its mediumURL points at the images server, e.g. good.png becomes
     * images.url("/good.png").
     */
    private void ad(String id, String type, int page, String image) {
        String item = "{'id': 'item-" + id + "', 'type': 'post', 'title': 'Ad " + id + "'"
                + (image != null ? ", 'image': {'mediumURL': '" + images.url("/" + image) + "'}" : "") + "}";
        // Gson's fromJson parses leniently, which is why the single-quoted JSON reads into a map
        // here.
        server.ads().add(new Gson().<Map<String, Object>>fromJson("{'ad_id': '" + id + "', 'sectionId': 'news', 'page': " + page
                + ", 'min_pages_before_shown': 0, 'ad_type': '" + type + "', 'item': " + item + "}", Map.class));
    }

    /** The section opened from the launcher on the tablet screen, once its pages are laid out. */
    private SectionFragment open(String sid, String service) throws Exception {
        // The extras name the section by sid, its service (null where none is needed) and where
        // navigation came from; setup() takes the activity through creation and resume, and the
        // section fragment is whatever sits in R.id.content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class).putExtra("sid", sid).putExtra("service", service).putExtra("extra_nav_from", "t");
        final SectionFragment fragment = (SectionFragment) Robolectric.buildActivity(ContentDrawerActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.content);
        // Loading is asynchronous, so the helper waits for the first group; work such as ad image
        // downloads can still be in flight when it returns.
        await(() -> !fragment.groups.isEmpty());
        return fragment;
    }

    /**
     * Counts pages whose view is an AdPage; e.g. four article pages plus one AdPage give 1.
     */
    private static int adPages(SectionFragment fragment) {
        int count = 0;
        for (int i = 0; i < fragment.flipViewGroup.getNumberOfPages(); i++) {
            count += fragment.flipViewGroup.getViewAt(i) instanceof AdPage ? 1 : 0;
        }
        return count;
    }

    /** Lets late downloads land. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper and then sleeping 10 ms, about 200 ms in all, so
        // callbacks from downloads that finish late still run on the main thread before the
        // assertions.
        for (int i = 0; i < 20; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aDownloadedNativeAdGetsAPageOfItsOwnAndFailedOrHiddenOnesNone() throws Exception {
        // Four native ads: good downloads, missing gets a 404, noimage has nothing to download,
        // and hidden carries an item that the next line hides.
        ad("good", "native", 1, "good.png");
        ad("missing", "native", 2, "missing.png");
        ad("noimage", "native", 2, null);
        ad("hidden", "native", 3, "hidden.png");
        instance.user.hiddenItemIds.add("item-hidden");
        final SectionFragment fragment = open("news", null);
        // Waiting for the 404 as well as for the one ad page, then settling, means the count is
        // checked only after the failed download has had its chance to add a page.
        await(() -> adPages(fragment) == 1 && downloaded.contains("/missing.png"));
        settle();
        assertEquals(1, adPages(fragment));
        // The good ad was queued for page 1, so its AdPage sits at index 1 and shares that group;
        // the page count and the scrubber's count both match the group list after the insertion.
        AdPage page = (AdPage) fragment.flipViewGroup.getViewAt(1);
        assertEquals("good", page.ad.ad_id);
        assertTrue(page.group == fragment.groups.get(1));
        assertEquals(fragment.groups.size(), fragment.flipViewGroup.getNumberOfPages());
        assertEquals(fragment.groups.size(), fragment.scrubber.numberOfPages);
        // The hidden ad is dropped before its image is ever requested.
        assertFalse(downloaded.contains("/hidden.png"));
    }

    @Test
    public void theVideoDebugPrefTurnsANativeAdIntoTheSamplePromotedVideo() throws Exception {
        final SectionFragment fragment = open("news", null);
        // Set only after the section is open, so the explicit ad load below runs with it on.
        instance.sharedPreferences.edit().putBoolean("pref_key_replace_native_ads_with_video", true).commit();
        ad("good", "native", 3, "good.png");
        final List<Ad> received = new CopyOnWriteArrayList<>();
        // Collects every ad the manager reports, whatever the message.
        fragment.adManager.addListener(new ResultListener<FLAdManager, FLAdManager.Message, Ad>() {
            @Override
            public void onResult(FLAdManager manager, FLAdManager.Message message, Ad ad) {
                received.add(ad);
            }
        });
        // Asks the ad manager for ads from the page now shown.
        fragment.adManager.loadAds(fragment.flipViewGroup.getCurrentViewIndex(), 0);
        await(() -> !received.isEmpty() && "promotedVideo".equals(received.get(0).item.type));
        settle();
        // The replacing video ad is placed on the page right after the current one.
        assertEquals(fragment.flipViewGroup.getCurrentViewIndex() + 1, received.get(0).page);
        assertEquals("https://cdn.adserver.example/flare/sample_video.mp4", received.get(0).item.videoInfo.url);
        // The sample has no image to download, so no page is made of it.
        assertEquals(0, adPages(fragment));
        // No request reached the images server at all, not even for good.png, which the queued ad
        // pointed at.
        assertTrue(downloaded.isEmpty());
    }

    /** The dialog the screen shows under the tag, once it is shown. */
    private static AlertDialog dialog(SectionFragment fragment, final String tag) throws Exception {
        // Polls until a fragment under the tag exists and has created its dialog, then returns
        // that dialog as an AlertDialog so its buttons can be clicked or it can be dismissed.
        final FragmentManager fragments = fragment.getActivity().getSupportFragmentManager();
        await(() -> fragments.findFragmentByTag(tag) != null && ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void anInviteAsksALoggedOutUserToSignIn() throws Exception {
        // A user with id "0" takes the logged-out path: opening the invite's magazine finishes the
        // screen and passes the invite on to the next activity through an extra.
        instance.user = new User("0");
        final SectionFragment fragment = open("mag", null);
        await(() -> fragment.getActivity().isFinishing());
        Intent signIn = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertTrue(signIn.getBooleanExtra("extra_show_invite_dialog", false));
    }

    @Test
    public void anInviteAsksAGuestToCreateAnAccount() throws Exception {
        User user = instance.user;
        // Marking the shared user a guest makes the invite ask to create an account instead.
        user.guest = true;
        SectionFragment fragment = open("mag", null);
        dialog(fragment, "create_for_invite").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work start the activity before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult create = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        // The account creation is started for a result with request code 7737.
        assertEquals(7737, create.requestCode);

        // Each refresh brings the open invite again; cancelling keeps the screen while the user follows the section.
        fragment.refresh();
        dialog(fragment, "create_for_invite").cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.getActivity().isFinishing());
        // Once 'mag' is no longer among the user's sections, cancelling the same dialog finishes
        // the screen.
        user.sections.remove(user.findSection("mag"));
        fragment.refresh();
        dialog(fragment, "create_for_invite").cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void anAccountAcceptsTheInviteAndFollowsOrLeavesWithoutIt() throws Exception {
        final User user = instance.user;
        SectionFragment fragment = open("mag", null);
        // With 'mag' removed from the user's sections, dismissing the accept dialog leaves the
        // screen.
        user.sections.remove(user.findSection("mag"));
        dialog(fragment, "accept_invite").dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getActivity().isFinishing());

        // A fresh screen for the accept path; the section is removed again, so accepting has to
        // follow it.
        fragment = open("mag", null);
        user.sections.remove(user.findSection("mag"));
        dialog(fragment, "accept_invite").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting follows 'mag' again, and the stub server records inv1 as user 1's only
        // accepted invite.
        await(() -> user.findSection("mag") != null);
        assertEquals("[inv1]", server.user("1").acceptedInvites.toString());
        assertFalse(fragment.getActivity().isFinishing());
    }

    /**
     * Builds a comment with the text and stores it as the user's pending comment; the tests then
     * check that posting clears it.
     */
    private static Commentary comment(String text) {
        Commentary commentary = new Commentary();
        commentary.text = text;
        instance.user.pendingComment = commentary;
        return commentary;
    }

    @Test
    public void aCommentPostedToAMagazineReopensTheSectionOrLeaves() throws Exception {
        final SectionFragment fragment = open("news", null);
        final List<Object> updates = new CopyOnWriteArrayList<>();
        // Records each section message with its extra as a "MESSAGE extra" string, so the wait
        // below can look for IN_PROGRESS true.
        fragment.section.addObserver(new ResultListener<Section, Section.Message, Object>() {
            @Override
            public void onResult(Section section, Section.Message message, Object extra) {
                updates.add(message + " " + extra);
            }
        });
        Magazine magazine = new Magazine();
        // onPositiveClick is called directly with a null dialog and posts the pending comment to
        // magazine mag1.
        new MagazinePostDialogListener(fragment, "mag1", comment("Look"), magazine).onPositiveClick(null);
        // The checks below run only after the section has reported IN_PROGRESS with extra true.
        await(() -> updates.contains("IN_PROGRESS true"));
        assertEquals("Look", server.comments("mag1").get(0).get("text"));
        assertNull(instance.user.pendingComment);
        assertFalse(fragment.getActivity().isFinishing());

        // With the magazine invisible, the same post finishes the screen instead of keeping it
        // open.
        magazine.setIsInvisible(true);
        new MagazinePostDialogListener(fragment, "mag1", comment("Again"), magazine).onPositiveClick(null);
        await(() -> fragment.getActivity().isFinishing());
        assertNull(instance.user.pendingComment);
    }

    @Test
    public void aFailedMagazinePostAsksToTryAgainLater() throws Exception {
        final SectionFragment fragment = open("news", null);
        // Stopping the stub server first makes the post fail.
        server.stop();
        new MagazinePostDialogListener(fragment, "mag1", comment("Look"), new Magazine()).onPositiveClick(null);
        await(() -> ShadowToast.getLatestToast() != null);
        // The failure shows the try-again-later toast text and leaves the screen open.
        assertEquals(fragment.getString(R.string.please_try_again_later), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(fragment.getActivity().isFinishing());
    }

    @Test
    public void aSectionThatNeedsALoginAsksForItOnOpening() throws Exception {
        SectionFragment fragment = open("tw", "twitter");
        // The login flag is set as soon as the screen opens, before any button is pressed.
        assertTrue(fragment.loginInProgress);
        dialog(fragment, "section_login").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The positive button starts the service login for the section's service, passed as the
        // service extra.
        assertEquals(ServiceLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("twitter", signIn.getStringExtra("service"));

        // Declining refreshes the user and ends the attempt.
        final User user = instance.user;
        fragment = open("tw", "twitter");
        dialog(fragment, "section_login").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.loginInProgress);
        // Declining clears the flag at once, but the user becomes a guest only after an
        // asynchronous refresh, hence the wait.
        await(() -> user.guest);
    }
}
