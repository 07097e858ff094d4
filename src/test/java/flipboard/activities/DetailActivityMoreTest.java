/*
 * Runs DetailActivity against a FlapServer seeded with the news section and two ads, both placed
 * on page 0 of the flipmag item. setUp also gives the user a section with the same items parsed
 * from ITEMS, so the screen finds them without a fetch. start builds the intent from the sid and
 * current item and adds extras from key/value pairs by their type; open returns the activity after
 * setup. The tests cover ad placement and impressions, the result on finish, the item across a
 * recreate, toolbars on phones and tablets, saving an image, pinch, back, click handlers, link
 * filtering and a widget launch.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.app.flipping.FlipPageView;
import flipboard.app.flipping.FlipUtil;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.gui.section.item.AdItemView;
import flipboard.json.JsonUtil;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * The detail screen as the app starts it, on the replacement server: ads in flipmags, the result it
 * hands back, its toolbars, pinch and back, its click handlers and its launch policies.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityMoreTest {

    static final String SID = "flipboard/topic/news";
    /**
     * Three articles, a flipmag with two pages, an image, a video on a watch URL and a direct
     * video file; the tests pick items by these ids.
     */
    static final String ITEMS = "[{'id': 'a1', 'sourceURL': 'http://example.com/1'}, {'id': 'a2', 'sourceURL': 'http://example.com/2'},"
            + "{'id': 'a3', 'sourceURL': 'http://example.com/3'}, {'id': 'mag', 'sourceMagazineURL': '/v1/flipmag?oid=mag', 'flipmagPages': ['<p>one</p>', '<p>two</p>']},"
            + "{'id': 'img', 'type': 'image', 'image': {'largeURL': 'http://example.com/i.jpg'}},"
            + "{'id': 'yt', 'type': 'video', 'videoService': 'youtube', 'videoSiteURL': 'https://www.youtube.com/watch?v=abc'},"
            + "{'id': 'vid', 'type': 'video', 'videoService': 'vimeo', 'videoURL': 'http://example.com/v.mp4'}]";
    static final String SEED = "{'sections': [{'sectionId': '" + SID + "', 'title': 'News', 'service': 'flipboard', 'items': " + ITEMS + "}],"
            + "'ads': [" + ad("ad1") + "," + ad("ad2") + "]}";
    /**
     * Passed as extra_item_ids so the screen pages through the three articles.
     */
    static final String[] IDS = {"a1", "a2", "a3"};
    /**
     * Qualifiers for tablet tests, with a smallest width of 600dp.
     */
    static final String TABLET = "sw600dp-w800dp-h1200dp";

    private FlapServer server;

    /**
     * Every ad targets the flipmag's page 0 and may show after zero pages. Campaign and order ids
     * are built from the ad id, so ad2 gets c-ad2 and o-ad2, which the targeting check expects.
     */
    static String ad(String id) {
        return "{'ad_id': '" + id + "', 'sectionId': '" + SID + "', 'itemId': 'mag', 'page': 0, 'min_pages_before_shown': 0,"
                + " 'moat_enabled': true, 'campaign_id': 'c-" + id + "', 'order_id': 'o-" + id + "',"
                + " 'item': {'id': '" + id + "', 'type': 'post', 'title': 'Buy', 'image': {'largeURL': 'http://example.com/ad.jpg'}}}";
    }

    /** The user has the section with the seeded items, as if it was fetched. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        Section section = new Section(SID, "News", "flipboard", null, false);
        section.items.addAll(Arrays.asList(JsonUtil.fromJson(ITEMS, FeedItem[].class)));
        FlipboardManager.instance.user.sections.add(section);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen on the section's item, with extras in pairs (strings, booleans, ints, string arrays). */
    static ActivityController<DetailActivity> start(String itemId, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sid", SID).putExtra("extra_current_item", itemId);
        // Keys and values alternate, so extras needs an even length. A value that isn't a Boolean,
        // Integer or String[] is cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else {
                intent.putExtra(key, (String) value);
            }
        }
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    static DetailActivity open(String itemId, Object... extras) {
        return start(itemId, extras).get();
    }

    private static FlipmagDetailView flipmag(DetailActivity activity) {
        // The flip view's current page wraps a child view, which for the mag item is the flipmag
        // detail view.
        return (FlipmagDetailView) activity.flipView.getCurrentView().getChild();
    }

    @Test
    public void aFlipmagGetsOneAdPerPageAndASettledFlipReportsItsImpression() throws Exception {
        DetailActivity activity = open("mag");
        // Waits until both pages are loaded and one ad view is placed.
        await(() -> flipmag(activity).getPageCount() == 2 && flipmag(activity).adViews.size() == 1);
        // Both seeded ads are for page 0: the later one replaces the earlier.
        await(() -> activity.adsByPage.get(0) != null && "ad2".equals(activity.adsByPage.get(0).ad_id));
        assertEquals(1, flipmag(activity).adViews.size());
        // Three children: the two pages plus the ad view.
        assertEquals(3, flipmag(activity).getChildCount());
        // No impression is sent before a flip settles.
        assertTrue(server.impressions().isEmpty());
        // The only page can't move; the settled flip still shows the page with its ad.
        assertFalse(activity.flipView.flip(FlipUtil.Direction.NEXT));
        await(() -> server.impressions().size() == 1);
        assertEquals("ad2", server.impressions().get(0).get("ad_id"));
        // The server records the page as the string "0".
        assertEquals("0", server.impressions().get(0).get("page"));

        // On the window the ad is tracked with its ids; off it, or without Moat, it is not.
        AdItemView adView = (AdItemView) flipmag(activity).adViews.get(0);
        // A TreeMap sorts the keys so the string comparison doesn't depend on map order.
        assertEquals("{moatClientLevel1=c-ad2, moatClientLevel2=o-ad2, moatClientLevel3=ad2}", new TreeMap<>(adView.moatTracker.getTargeting()).toString());
        flipmag(activity).removeView(adView);
        assertNull(adView.moatTracker);
        // The flag is changed on the ad the screen holds for page 0, and the same view is then
        // attached again.
        activity.adsByPage.get(0).moat_enabled = false;
        flipmag(activity).addView(adView);
        assertNull(adView.moatTracker);
    }

    @Test
    public void finishReturnsFlipsItemActiveTimeAndAdSpacingIncludingAChildScreens() {
        DetailActivity activity = open("a1", "extra_item_ids", IDS, "pages_since_last_ad", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.flipView.flip(FlipUtil.Direction.NEXT));
        shadowOf(Looper.getMainLooper()).idle();
        // A child screen returns request 101 with code 3, 2 flips and 5000 ms. The result then
        // carries code 3, 4 flips (this screen's 2 pages plus the child's 2), a2 as the item last
        // shown, and at least 5000 ms of active time.
        activity.onActivityResult(101, 3, new Intent().putExtra("usage_intent_extra_flipcount", 2).putExtra("extra_result_active_time", 5000L));
        activity.finish();
        assertEquals(3, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(4, result.getIntExtra("usage_intent_extra_flipcount", 0));
        assertEquals("a2", result.getStringExtra("extra_result_item_id"));
        assertTrue(result.getLongExtra("extra_result_active_time", 0) >= 5000);
        // pages_since_last_ad comes back as the 4 that was passed in.
        assertEquals(4, result.getIntExtra("pages_since_last_ad", 0));

        // Opened alone, the screen counts 1 flip for its one page, and without extra_item_ids it
        // returns no item id.
        DetailActivity single = open("a1");
        single.finish();
        Intent alone = shadowOf(single).getResultIntent();
        assertEquals(1, alone.getIntExtra("usage_intent_extra_flipcount", 0));
        assertFalse(alone.hasExtra("extra_result_item_id"));
    }

    @Test
    public void theItemShownSurvivesARecreateEvenWhenTheSectionLostIt() {
        ActivityController<DetailActivity> controller = start("a1", "extra_item_ids", IDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.get().flipView.flip(FlipUtil.Direction.NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity from its saved state, and the item shown, a2, comes back.
        controller.recreate();
        assertEquals("a2", controller.get().currentItem.id);

        Section section = FlipboardManager.instance.user.findSection(SID);
        // After a2 is removed from the section, the recreated screen still shows a2, so the item
        // doesn't come from the section.
        section.items.remove(section.findItemById("a2"));
        controller.recreate();
        assertEquals("a2", controller.get().currentItem.id);
    }

    private static FLToolbar toolbar(DetailActivity activity) {
        return (FLToolbar) activity.findViewById(R.id.toolbar);
    }

    @Test
    public void onPhonesThePageToolbarHasTheItemsActionsAndTheWayBack() {
        // launched_by_sstream with an origin section and a button title adds a back-to-app menu
        // item that uses that title.
        DetailActivity activity = open("a1", "launched_by_sstream", true, "extra_origin_section_id", "flipboard/topic/home",
                "extra_flipboard_button_title", "Back home");
        Menu menu = toolbar(activity).getMenu();
        assertTrue(menu.findItem(R.id.menu_share) != null && menu.findItem(R.id.menu_like) != null && menu.findItem(R.id.menu_comments) != null);
        // On phones there is no social bar; share, like and comments are in the toolbar menu.
        assertNull(activity.findViewById(R.id.social_bar));
        assertEquals("Back home", menu.findItem(R.id.menu_back_to_app).getTitle().toString());
        // Performing like changes the item's title to Unlike.
        assertTrue(menu.performIdentifierAction(R.id.menu_like, 0));
        assertEquals("Unlike", menu.findItem(R.id.menu_like).getTitle().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onTabletsTheSocialBarShowsWithTheButtonBackToTheOriginSection() throws Exception {
        final FeedItem item = FlipboardManager.instance.user.findSection(SID).findItemById("a1");
        // Counts for the social bar. Changing them and calling notifyCommentaryChanged updates the
        // text with singular and plural forms, from "1 like · 1 share" to "2 likes · 3 shares".
        item.commentary = JsonUtil.fromJson("{'likeCount': 1, 'shareCount': 1}", CommentaryResult.Item.class);
        DetailActivity activity = open("a1", "launched_by_sstream", true, "extra_origin_section_id", "flipboard/topic/home",
                "extra_flipboard_button_title", "Back home");
        View bar = activity.findViewById(R.id.social_bar);
        assertTrue(bar.isShown());
        final TextView counts = (TextView) bar.findViewById(R.id.social_bar_counts);
        assertEquals("1 like · 1 share", counts.getText().toString());
        item.commentary.likeCount = 2;
        item.commentary.shareCount = 3;
        item.notifyCommentaryChanged(0);
        await(() -> "2 likes · 3 shares".equals(counts.getText().toString()));
        TextView back = (TextView) bar.findViewById(R.id.back_to_flipboard_button);
        assertTrue(back.isShown());
        assertEquals("Back home", back.getText().toString());
        // The back button starts ContentDrawerActivity on the origin section.
        back.performClick();
        Intent drawer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentDrawerActivity.class.getName(), drawer.getComponent().getClassName());
        assertEquals("flipboard/topic/home", drawer.getStringExtra("sid"));
    }

    @Test
    public void saveImageDownloadsTheDetailImageIntoThePictures() throws Exception {
        // A local server answers every path with the same three bytes and closes the connection.
        MockWebServer images = new MockWebServer();
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Connection", "close").setBody(new Buffer().write(new byte[] {1, 2, 3}));
            }
        });
        images.start();
        try {
            String url = images.url("/pics/cat.jpg").toString();
            // "none" matches no section item, so detail_image_url alone names the image to save.
            DetailActivity activity = open("none", "detail_image_url", url);
            assertTrue(toolbar(activity).getMenu().performIdentifierAction(R.id.menu_save_image, 0));
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cat.jpg");
            // Waits until the file, named after the URL's last path segment, holds all three
            // bytes.
            await(() -> file.length() == 3);
        } finally {
            images.shutdown();
        }
    }

    /** Two fingers on a line, spread apart. */
    private static MotionEvent touch(int action, float spread) {
        // The first pointer is at 0 and the second at x = spread, so spread is the distance
        // between the fingers.
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        second.x = spread;
        // Two pointers with ids 0 and 1. The trailing arguments are meta state 0, x and y
        // precision 1, then device, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, 2, new int[] {0, 1}, new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void pinch(DetailActivity activity, float from, float to) {
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from));
        // Shifting index 1 by 8 puts the second pointer into the action's pointer-index bits.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), from));
        // Lifting the second finger at the new spread ends the pinch.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), to));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void onTabletsAPinchReleasedAboutAsFarApartClosesOverTheSectionsBitmap() {
        Bitmap background = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4x4 bitmap is set as the static background that the screen closes over.
        DetailActivity.backgroundBitmap = background;
        DetailActivity activity = open("a1", "extra_item_ids", IDS, "extra_opened_from_section_fragment", true);
        // Going from 400 to 600 spreads the fingers, and the screen stays. Going from 400 to 420
        // keeps them about as far apart, and the screen finishes with the bitmap as its content
        // background.
        pinch(activity, 400, 600);
        assertFalse(activity.isFinishing());
        pinch(activity, 400, 420);
        assertTrue(activity.isFinishing());
        assertSame(background, ((BitmapDrawable) activity.findViewById(android.R.id.content).getBackground()).getBitmap());
    }

    @Test
    public void backGoesBackInTheWebPageThenPopsAFragmentThenCloses() {
        FlipboardManager.instance.getConfig().AccountHelpURLString = "https://help.example.com/";
        DetailActivity activity = open("none", "detail_open_url", "http://example.com/page");
        // The content's first child is the flip page that holds the web detail view.
        WebDetailView page = (WebDetailView) ((FlipPageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChild();
        // While the web view can go back, back calls goBack once and the screen stays.
        shadowOf(page.getWebView()).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(page.getWebView()).getGoBackInvocations());
        shadowOf(page.getWebView()).setCanGoBack(false);
        // Next, back pops a back-stack fragment, and only the third back finishes the screen.
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "extra").addToBackStack("extra").commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static View tagged(DetailActivity activity, String itemId) {
        // A plain view tagged with a section item, which is where the click handlers read the item
        // from.
        View view = new View(activity);
        view.setTag(activity.section.findItemById(itemId));
        return view;
    }

    @Test
    public void detailImageClicksOpenTheImageOrPlayTheVideo() {
        DetailActivity activity = open("a1");
        // An image item starts DetailActivityStayOnRotation for a result, with request code 101
        // and that item's id.
        activity.onDetailImageClicked(tagged(activity, "img"));
        ShadowActivity.IntentForResult image = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivityStayOnRotation.class.getName(), image.intent.getComponent().getClassName());
        assertEquals(101, image.requestCode);
        assertEquals("img", image.intent.getStringExtra("extra_current_item"));

        Intent video = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://example.com/v.mp4"), "video/*");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(video, player);
        activity.onDetailImageClicked(tagged(activity, "vid"));
        assertTrue(video.filterEquals(shadowOf(activity).getNextStartedActivity()));

        // Without the YouTube app its videos show their web page.
        activity.onDetailImageClicked(tagged(activity, "yt"));
        assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(activity).getNextStartedActivity().getStringExtra("detail_open_url"));
        // Once that app's package is installed, the id abc taken from the watch URL goes to
        // YouTubePlayerActivity.
        PackageInfo youtubeApp = new PackageInfo();
        youtubeApp.packageName = "com.google.android.youtube";
        shadowOf(activity.getPackageManager()).installPackage(youtubeApp);
        activity.onDetailImageClicked(tagged(activity, "yt"));
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("abc", youtube.getStringExtra("youtube_video_id"));
    }

    @Test
    public void shareShowsTheSheetAndTheCloseCornerCloses() {
        DetailActivity activity = open("a1");
        // Share opens the bottom sheet, and the close corner then finishes the screen.
        activity.onShareClicked(tagged(activity, "a1"));
        assertTrue(activity.bottomSheetLayout.isSheetShowing());
        activity.onCloseCornerPressed(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flipmagLinksAreDroppedAndArticlesFollowTheUsersOrientation() {
        DetailActivity activity = open("a1");
        // Articles request the user's orientation setting.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        // A browsable flipmag link starts nothing, while an http link starts an activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("flipmag://page/2")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWidgetLaunchIsCountedAndEndsTheLogoHint() throws Exception {
        // The hint needs both the config switch and the preference. A widget launch logs enter
        // with nav_from widget and sets the preference to false.
        FlipboardManager.instance.getConfig().WidgetLogoHintEnabled = true;
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("widget_logo_hint", true).commit();
        open("a1", "extra_opened_from_widget", true);
        await(() -> server.usageEvents.stream().anyMatch(e -> "enter".equals(e.get("event_action"))
                && "widget".equals(((Map) e.get("properties")).get("nav_from"))));
        assertFalse(FlipboardManager.instance.sharedPreferences.getBoolean("widget_logo_hint", true));
    }
}
