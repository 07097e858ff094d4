/*
 * Robolectric tests drive DetailActivity against a local stub server seeded with three sections,
 * then check the page it shows and the usage events it posts. Most tests first fetch a section and
 * add it to the shared manager's user. They then build an Intent naming the section, the current
 * item and optionally the item ids to page through, and open the activity through its full
 * start-up. The shown view is read from the content root, unwrapped from a FlipPageView when there
 * is one. Logged events are matched by action and one property, polling until they reach the
 * server. A fresh server is started before each test and stopped after it.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.bumptech.glide.request.Request;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.app.flipping.FlipPageView;
import flipboard.app.flipping.FlipUtil;
import flipboard.gui.Interstitial;
import flipboard.gui.RoadBlock;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.SimplePostItemList;
import flipboard.gui.item.VideoDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.remoteservice.RemoteSectionService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * The detail screen as the section screen opens it: the page by the item's kind, paging between
 * items, the image and web viewers, fetching the section first, metering and the partner end card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DetailActivityTest {

    /**
     * Single-quoted seed data for the server. The 'tech' section has three readable posts, an
     * image, two videos (one without an image) and an RSS item; web1 links to 'more'. 'paper'
     * holds two metered posts. 'more' holds one group of seven entries, one of them a status. The
     * config turns on the item end page.
     */
    static final String SEED = "{'sections': [{'sectionId': 'tech', 'title': 'Tech', 'service': 'flipboard', 'items': ["
            + "{'id': 'web1', 'type': 'post', 'title': 'One', 'sourceURL': 'http://example.com/1', 'canRead': true,"
            + " 'moreStoriesSectionLink': {'remoteid': 'more'}},"
            + "{'id': 'web2', 'type': 'post', 'title': 'Two', 'sourceURL': 'http://example.com/2', 'canRead': true},"
            + "{'id': 'web3', 'type': 'post', 'title': 'Three', 'sourceURL': 'http://example.com/3', 'canRead': true},"
            + "{'id': 'img1', 'type': 'image', 'image': {'largeURL': 'http://example.com/i.jpg'}},"
            + "{'id': 'vid1', 'type': 'video', 'title': 'Clip', 'image': {'largeURL': 'http://example.com/v.jpg'}},"
            + "{'id': 'vid2', 'type': 'video', 'title': 'Clip without an image'},"
            + "{'id': 'rss1', 'type': 'post', 'rssText': '<p>feed</p>', 'rssBaseURL': 'http://example.com/', 'sourceURL': 'http://example.com/r'}]},"
            + "{'sectionId': 'paper', 'title': 'Paper', 'service': 'paper', 'items': ["
            + "{'id': 'm1', 'type': 'post', 'title': 'Metered one', 'meteringEnabled': true, 'contentService': 'paper', 'sourceURL': 'http://example.com/m1'},"
            + "{'id': 'm2', 'type': 'post', 'title': 'Metered two', 'meteringEnabled': true, 'contentService': 'paper', 'sourceURL': 'http://example.com/m2'}]},"
            + "{'sectionId': 'more', 'title': 'More', 'service': 'flipboard', 'items': [{'id': 'g1', 'type': 'group', 'title': 'More from us', 'items': ["
            + "{'id': 'p1', 'type': 'post', 'title': 'P1'}, {'id': 'p2', 'type': 'post', 'title': 'P2'}, {'id': 'p3', 'type': 'post', 'title': 'P3'},"
            + "{'id': 'p4', 'type': 'status', 'title': 'S4'}, {'id': 'p5', 'type': 'post', 'title': 'P5'}, {'id': 'p6', 'type': 'post', 'title': 'P6'},"
            + "{'id': 'p7', 'type': 'post', 'title': 'P7'}]}]}],"
            + "'users': {'1': {'username': 'you'}}, 'config': {'settings': {'EnableItemEndPage': true}}}";

    /**
     * Replaced in each setUp, so events never carry over between tests.
     */
    private FlapServer server;
    /**
     * The process-wide manager, so the config edits and section additions made below act on the
     * same objects the activity reads.
     */
    private final FlipboardManager flipboardManager = FlipboardManager.instance;

    @Before
    public void setUp() throws Exception {
        // The server must be running before loaded() or the activity can fetch anything.
        server = TestServer.start(SEED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The section as the section screen holds it once loaded. */
    private Section loaded(String sid) {
        // The section comes from the stub server's seed; adding it to the user's section list lets
        // the activity find it by sid without the section_fetch_new extra.
        Section section = RemoteSectionService.fetchSection(sid);
        flipboardManager.user.sections.add(section);
        return section;
    }

    /**
     * Every intent carries the section id, the current item and a source. For example,
     * intent("tech", "web2", "web1", "web2", "web3") pages through three items starting on web2,
     * while intent("tech", "web1") sends no item list at all.
     */
    private static Intent intent(String sid, String itemId, String... itemIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sid", sid).putExtra("extra_current_item", itemId).putExtra("source", "test");
        return itemIds.length > 0 ? intent.putExtra("extra_item_ids", itemIds) : intent;
    }

    private static DetailActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so its page is already built
        // when this returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The view of the single page the screen shows. */
    private static View page(DetailActivity activity) {
        // The first child of the content root is either the page itself or a FlipPageView wrapping
        // it; either way the caller gets the page.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof FlipPageView ? ((FlipPageView) content).getChild() : content;
    }

    /**
     * Polls the server's event list until an event with this action and property value shows up.
     */
    private void awaitEvent(final String action, final String key, final Object value) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event(action, key, value) != null;
            }
        });
    }

    private Map<String, Object> event(String action, String key, Object value) {
        // Holding the list's own lock keeps this loop from running while the server appends to it.
        synchronized (server.usageEvents) {
            for (Map<String, Object> event : server.usageEvents) {
                Map<?, ?> properties = (Map<?, ?>) event.get("properties");
                // An event matches only if its event_action equals the action and its properties
                // map holds the value under the key; the first match wins.
                if (action.equals(event.get("event_action")) && value.equals(properties.get(key))) {
                    return event;
                }
            }
        }
        // Null means no event has arrived yet, which awaitEvent reads as "keep waiting".
        return null;
    }

    @Test
    public void theItemsPageIsBuiltByItsKind() {
        loaded("tech");
        assertTrue(page(open(intent("tech", "web1"))) instanceof WebDetailView);
        assertTrue(page(open(intent("tech", "img1"))) instanceof ImageDetailView);
        // The video's preview frame takes the tap with its item; Glide targets the image in it.
        View video = page(open(intent("tech", "vid1")));
        // The preview frame carries the FeedItem as its tag, here vid1.
        assertEquals("vid1", ((FeedItem) video.findViewById(R.id.detail_video_preview).getTag()).id);
        // Glide keeps its pending request as the image view's tag, so a Request there shows the
        // image load was started.
        assertTrue(video.findViewById(R.id.detail_video_image).getTag() instanceof Request);
        assertTrue(page(open(intent("tech", "vid2"))) instanceof VideoDetailView);
        // With a feed template URL set, the RSS item gets an in-app RssDetailView; the next test
        // shows what happens without one.
        flipboardManager.getConfig().FeedTemplateHTMLURLString = "http://example.com/template.html";
        assertTrue(page(open(intent("tech", "rss1"))) instanceof RssDetailView);
    }

    @Test
    public void withoutAPageTheScreenCloses() throws Exception {
        loaded("tech");
        // An RSS item without a feed template opens outside, here on the app's own web screen.
        DetailActivity rss = open(intent("tech", "rss1"));
        // The RSS item's sourceURL is handed to a newly started screen under detail_open_url while
        // this one finishes.
        assertTrue(rss.isFinishing());
        assertEquals("http://example.com/r", shadowOf(rss).getNextStartedActivity().getStringExtra("detail_open_url"));

        // An item id missing from the section closes the screen and logs an "unwanted" event of
        // type DetailActivity_item_null.
        assertTrue(open(intent("tech", "gone")).isFinishing());
        awaitEvent("unwanted", "type", "DetailActivity_item_null");
    }

    @Test
    public void flippingToTheNextItemMarksItReadAndLogsTheViews() throws Exception {
        Section section = loaded("tech");
        // Three ids with web2 current give three pages, the current one at index 1.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent("tech", "web2", "web1", "web2", "web3")).setup();
        DetailActivity activity = controller.get();
        // Letting the looper run 300 ms lets the opening work finish, including marking web2 read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, activity.flipView.getNumberOfPages());
        assertEquals(1, activity.flipView.getCurrentViewIndex());
        assertTrue(section.findItemById("web2").isRead);

        // Flipping to web3 makes it current and marks it read. It logs "enter" for web3 and
        // "viewed" for web2, whose flip_count is 1.
        activity.flipView.flip(FlipUtil.Direction.NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("web3", activity.currentItem.id);
        assertTrue(section.findItemById("web3").isRead);
        awaitEvent("enter", "item_id", "web3");
        awaitEvent("viewed", "item_id", "web2");
        assertEquals(1, ((Number) ((Map<?, ?>) event("viewed", "item_id", "web2").get("properties")).get("flip_count")).intValue());

        // Two seconds read, then five in the background before the screen goes: two are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        controller.stop().destroy();
        awaitEvent("viewed", "item_id", "web3");
        assertEquals(2000, ((Number) ((Map<?, ?>) event("viewed", "item_id", "web3").get("properties")).get("time_spent")).intValue());
    }

    @Test
    public void anImageUrlOpensTheViewerThatATapCloses() throws Exception {
        // With only an image URL and no section or item, the screen opens the image viewer.
        DetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("detail_image_url", "http://example.com/i.jpg").putExtra("source", "test"));
        View viewer = page(activity);
        assertTrue(viewer instanceof ImageDetailView);
        // The viewer's first child is the image. A down and an up 10 ms apart at the same point
        // make a tap, and 500 ms of idling lets the close run.
        View image = ((ViewGroup) viewer).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWebScreenShowsHtmlOrAUrlAndLogsTheTermsPage() throws Exception {
        // Opening the configured terms-of-use URL is what makes the screen log "enter" and "exit"
        // with type "tos".
        String terms = flipboardManager.getConfig().TermsOfUseURLString;
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("detail_open_url", terms)
                        .putExtra("source", "test")).setup();
        WebView web = ((WebDetailView) page(controller.get())).getWebView();
        assertEquals(terms, shadowOf(web).getLastLoadedUrl());
        awaitEvent("enter", "type", "tos");
        controller.pause().stop().destroy();
        awaitEvent("exit", "type", "tos");

        // With flipmag_show_html present, the web view loads that HTML as data rather than the
        // URL.
        DetailActivity html = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("detail_open_url", "http://example.com/a").putExtra("flipmag_show_html", "<b>hi</b>"));
        assertEquals("<b>hi</b>", shadowOf(((WebDetailView) page(html)).getWebView()).getLastLoadData().data);
    }

    @Test
    public void theSectionIsFetchedBehindTheLoaderThenTheItemShows() throws Exception {
        // section_fetch_new with no loaded section: the screen shows a loader first and swaps in
        // the web page once the fetch finds web1.
        final DetailActivity activity = open(intent("tech", "web1").putExtra("section_fetch_new", true));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity) instanceof WebDetailView;
            }
        });

        // For an id the fetched section lacks, the loader stays and shows a not-available message
        // with its progress indicator hidden.
        final DetailActivity missing = open(intent("tech", "nope").putExtra("section_fetch_new", true));
        final DetailLoader loader = (DetailLoader) page(missing);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CommentsActivityTest.texts(loader).contains("This story isn't available.");
            }
        });
        assertFalse(loader.findViewById(flipboard.app.R.id.loading_indicator_with_text).isShown());
    }

    @Test
    public void meteringShowsTheInterstitialOrTheRoadblockInsteadOfTheArticle() {
        loaded("paper");
        ConfigService paper = flipboardManager.getConfigService("paper");
        // The format takes the articles read, the per-session limit and the service name, giving
        // "1 of 5 free articles from paper" while only m1 has been counted.
        paper.meteringCountFormat = "%d of %d free articles from %s";
        paper.meteringMaxArticleCountPerSession = 5;
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent("paper", "m1", "m1", "m2")).setup();
        DetailActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, activity.flipView.getNumberOfPages());
        // m2's page is an Interstitial holding its title instead of the article.
        Interstitial interstitial = (Interstitial) activity.flipView.getViewAt(1);
        assertEquals("Metered two", interstitial.a.getText().toString());
        assertEquals("1 of 5 free articles from paper", interstitial.e.getText().toString());
        // Flipping onto the interstitial and pausing finishes the screen.
        activity.flipView.flip(FlipUtil.Direction.NEXT);
        controller.pause();
        assertTrue(activity.isFinishing());

        // With the limit lowered to one, m2 opened alone is blocked by a RoadBlock instead of an
        // interstitial.
        paper.meteringMaxArticleCountPerSession = 1;
        View blocked = page(open(intent("paper", "m2")));
        assertTrue(blocked instanceof RoadBlock);
    }

    @Test
    public void thePartnersEndCardFollowsTheLastPage() throws Exception {
        loaded("tech");
        // web1 names 'more' in moreStoriesSectionLink. The end card is added after the last page
        // once that section arrives, so the test waits for it before flipping.
        final DetailActivity activity = open(intent("tech", "web1", "web1"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int last = activity.flipView.getNumberOfPages() - 1;
                return activity.flipView.getViewAt(last) instanceof SimplePostItemList;
            }
        });
        activity.flipView.flip(FlipUtil.Direction.NEXT);
        View card = activity.flipView.getViewAt(activity.flipView.getCurrentViewIndex());
        assertTrue(CommentsActivityTest.texts(card).contains("More from us"));
        // At most five posts: the status is left out.
        assertTrue(CommentsActivityTest.texts(card).contains("P6"));
        assertFalse(CommentsActivityTest.texts(card).contains("S4"));
        assertFalse(CommentsActivityTest.texts(card).contains("P7"));
    }
}
