/*
 * Builds single section pages directly from groups through SectionViewAdapter.createPageForGroup,
 * on a phone-sized FlipboardActivity with no section screen around them. It checks which item view
 * each item type gets and how the narrow post card, magazine carousel, rate-me card and page
 * header lay out. It also checks what their clicks start. Items are parsed from single-quoted
 * JSON, and each page becomes the activity's content before the main looper is idled so layout and
 * posted click work run. Started activities are read from the shadow activity, and usage events
 * from the stub server once they arrive.
 */
package flipboard.gui.section;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.section.item.FlaggedItemView;
import flipboard.gui.section.item.ImageItemViewPhone;
import flipboard.gui.section.item.PostItemView;
import flipboard.gui.section.item.PostItemViewNarrow;
import flipboard.gui.section.item.SectionLinkItemView;
import flipboard.gui.section.item.StatusItemView;
import flipboard.json.JsonUtil;
import flipboard.model.FeedItem;
import flipboard.model.Metric;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * Section pages as the section screen builds them from groups: an item view per item type, the
 * narrow post card, the magazine carousel, the rate-me card and the page header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SectionItemViewsTest {

    private FlapServer server;
    private FlipboardActivity activity;
    /**
     * A topic section used as the parent of every page; its id shows up in the magazine links'
     * section ids, e.g. flipboard/topic/tech/magazines. JUnit builds a new instance per test, so
     * the header test's changes to it do not carry over.
     */
    private final Section section = new Section("flipboard/topic/tech", "Tech", "flipboard", null, false);
    /**
     * Views passed to the page's click listener, in click order.
     */
    private final List<View> clicked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A stub server with only user 1; the rate-me test replaces it with one that has a config.
        server = TestServer.start("{'users': {'1': {'username': 'you'}}}");
        activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every single quote becomes a double quote before parsing, so test JSON cannot hold an
     * apostrophe inside a string.
     */
    static <T> T json(String json, Class<T> type) {
        return JsonUtil.fromJson(json.replace('\'', '"'), type);
    }

    static FeedItem item(String json) {
        return json(json, FeedItem.class);
    }

    /** The page of the group, shown as the activity's content and laid out. */
    private GroupPage show(Group group) {
        // The click listener given here records each clicked view in clicked.
        GroupPage page = SectionViewAdapter.createPageForGroup(activity, section, group, new AtomicInteger(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        }, null, "test");
        activity.setContentView(page);
        // Idling runs the layout pass, so measured sizes and positions are ready for the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private GroupPage show(FeedItem item) {
        // Wraps one item in a group on the one-up template.
        return show(new Group(GroupBuilder.oneUpTemplate(), Collections.singletonList(item)));
    }

    /** The texts shown under the view. */
    private static List<String> texts(View view) {
        // Preorder walk in which a shown TextView's text comes before its children's; since
        // isShown needs every ancestor visible, nothing under a hidden view is collected.
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // the first match is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view with " + text, !found.isEmpty());
        return found.get(0);
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The section id of the next section screen started. */
    private String openedSection() {
        // Fails unless the next started activity is a section screen; each call consumes one
        // started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentDrawerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("sid");
    }

    /** The first usage event of the action with the property, once it arrived. */
    private Map<?, ?> event(final String action, final String key, final String value) throws Exception {
        final List<Map<?, ?>> found = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's list is filled from another thread, so it is read under its own
                // lock.
                synchronized (server.usageEvents) {
                    for (Map<String, Object> event : server.usageEvents) {
                        // Only the first event matching both the action and the one property value
                        // is kept.
                        if (found.isEmpty() && action.equals(event.get("event_action")) && value.equals(((Map<?, ?>) event.get("properties")).get(key))) {
                            found.add(event);
                        }
                    }
                }
                return !found.isEmpty();
            }
        });
        return found.get(0);
    }

    @Test
    public void eachGroupIsAPageWithAnItemViewByTheItemsType() throws Exception {
        // Each row pairs item JSON with the item view class its one-up page must hold; the unknown
        // hologram type expects the status view.
        Object[][] kinds = {
                {"{'id': 'p', 'type': 'post', 'title': 'Batteries', 'text': 'A lighter battery'}", PostItemView.class},
                {"{'id': 's', 'type': 'status', 'text': 'Hello'}", StatusItemView.class},
                {"{'id': 'i', 'type': 'image', 'authorDisplayName': 'Ann', 'image': {'largeURL': 'http://example.com/i.jpg'}}", ImageItemViewPhone.class},
                {"{'id': 'l', 'type': 'section', 'title': 'Cats', 'section': {'remoteid': 'cats'}}", SectionLinkItemView.class},
                {"{'id': 'u', 'type': 'hologram', 'text': 'Odd'}", StatusItemView.class}};
        for (Object[] kind : kinds) {
            FeedItem item = item((String) kind[0]);
            if (item.id.equals("u")) {
                // An unknown item is shown through the status that referred to it.
                item.referredByItems = Collections.singletonList(item((String) kinds[1][0]));
            }
            GroupPage page = show(item);
            assertEquals(item.id, 1, page.itemViews.size());
            assertEquals(item.id, kind[1], page.itemViews.get(0).getClass());
            // The item view's own view sits directly in the page.
            assertSame(page, page.itemViews.get(0).getView().getParent());
            if (item.id.equals("u")) {
                // The view shows the referring status s, not the unknown item.
                assertEquals("s", page.itemViews.get(0).getItem().id);
            }
            if (item.id.equals("i")) {
                assertEquals("Ann", ((TextView) page.findViewById(R.id.attribution)).getText().toString());
            }
        }
        // Showing the unknown item also reports an unwanted usage event of type
        // unknown_item_in_group; the call waits until the event arrives.
        event("unwanted", "type", "unknown_item_in_group");

        FeedItem post = item((String) kinds[0][0]);
        GroupPage page = show(post);
        // The click reaches the listener passed to createPageForGroup, with the item as the view's
        // tag.
        click(page.itemViews.get(0).getView());
        assertEquals(1, clicked.size());
        assertSame(post, clicked.get(0).getTag());

        // A hidden item id makes the page use a FlaggedItemView; the id is removed again
        // afterwards.
        FlipboardManager.instance.user.hiddenItemIds.add("p");
        assertTrue(show(post).itemViews.get(0) instanceof FlaggedItemView);
        FlipboardManager.instance.user.hiddenItemIds.remove("p");
    }

    /**
     * A post group of a cover post followed by the given post; the given post's view is the second
     * item view, and the cast fails unless it is the narrow card.
     */
    private PostItemViewNarrow narrow(FeedItem second) {
        FeedItem first = item("{'id': 'c', 'type': 'post', 'title': 'Cover'}");
        GroupPage page = show(GroupBuilder.createPostGroup(section, new ArrayList<>(Arrays.asList(first, second))));
        return (PostItemViewNarrow) page.itemViews.get(1);
    }

    @Test
    public void theNarrowPostCardShowsThePostAndOpensItsAuthorAndOptions() {
        PostItemViewNarrow card = narrow(item("{'id': 'n', 'type': 'post', 'title': 'Batteries', 'text': 'A lighter battery',"
                + " 'authorDisplayName': 'Ann', 'sectionLinks': [{'type': 'author', 'title': 'Ann', 'remoteid': 'flipboard/user/u2'}]}"));
        // The title is in the card's title view, the author's name is shown, and a positive
        // measured height shows the card was laid out.
        assertEquals(R.id.post_item_narrow_title, withText(card, "Batteries").getId());
        assertTrue(texts(card).contains("Ann"));
        assertTrue(card.getMeasuredHeight() > 0);

        // The small attribution opens the author's sectionLink remoteid, and the caret opens the
        // activity's bottom sheet.
        click(card.findViewById(R.id.post_item_narrow_attribution_small));
        assertEquals("flipboard/user/u2", openedSection());

        click(card.findViewById(R.id.post_item_narrow_caret_wrapper));
        assertTrue(activity.bottomSheetLayout.isSheetShowing());

        // Without a title, the card still measures and shows the text.
        PostItemViewNarrow untitled = narrow(item("{'id': 'x', 'type': 'post', 'text': 'Only words'}"));
        assertTrue(untitled.getMeasuredHeight() > 0);
        assertTrue(texts(untitled).contains("Only words"));

        // Reused for a titled post, then for one whose title is too long to fit: each shows.
        untitled.bind(section, item("{'id': 'y', 'type': 'post', 'title': 'Back', 'text': 'Some words'}"));
        // Rebinding needs a new layout pass, hence requestLayout and idling before the texts are
        // read.
        untitled.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(untitled).contains("Back"));
        // 300 copies of "Long " make a 1500-character title; the post's text must still show.
        untitled.bind(section, item("{'id': 'z', 'type': 'post', 'title': '" + "Long ".repeat(300) + "', 'text': 'Long words'}"));
        untitled.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(untitled).contains("Long words"));
    }

    @Test
    public void theMagazineCarouselShowsFourTilesAndAnEndCardThatOpenTheMagazines() {
        // Six magazines, mag/1 to mag/6, each with a title and a description.
        StringBuilder json = new StringBuilder("{'id': 'mc', 'type': 'profileMagazineCarousel', 'items': [");
        for (int i = 1; i <= 6; i++) {
            json.append(i > 1 ? "," : "").append("{'remoteid': 'mag/").append(i).append("', 'title': 'Mag ").append(i)
                    .append("', 'description': 'About ").append(i).append("', 'service': 'flipboard'}");
        }
        GroupPage page = show(item(json + "]}"));
        List<String> texts = texts(page);
        // Only the first four become tiles; the other two are counted on the end card, so the
        // n_more_magazines format reads with 2.
        for (int i = 1; i <= 4; i++) {
            assertTrue(texts.toString(), texts.contains("Mag " + i) && texts.contains("About " + i));
        }
        assertTrue(!texts.contains("Mag 5"));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.n_more_magazines).replace("%d", "2")));

        View tile = withText(page, "Mag 3");
        // The text view itself may not take clicks, so the walk climbs to the nearest ancestor
        // with a click listener.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        click(tile);
        assertEquals("mag/3", openedSection());
        // The end card opens the parent section's magazines list, whose id is the section id plus
        // /magazines.
        click(page.findViewById(R.id.magazine_carousel_end_card));
        assertEquals("flipboard/topic/tech/magazines", openedSection());
    }

    @Test
    public void theRateMeCardRatesDeclinesAndOpensSupport() throws Exception {
        // The rating page is the server's config.
        server.stop();
        // The AppRatingURL in this config is the page the yes button opens.
        server = TestServer.start("{'config': {'settings': {'AppRatingURL': 'market://details?id=app'}}}");
        GroupPage page = show(item("{'id': 'r', 'type': 'rateMe'}"));
        click(page.findViewById(R.id.rate_me_yes_button));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=app", rate.getDataString());
        // yes is stored as rate_state, and an exit event with target rate clicked arrives with the
        // category alert.
        assertEquals("yes", FlipboardManager.instance.sharedPreferences.getString("rate_state", null));
        assertEquals("alert", event("exit", "target_id", "rate clicked").get("event_category"));
        // A second of looper time lets the delayed change run, after which rate_me_after_bottom is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rate_me_after_bottom).getVisibility());

        // A second card for declining: no stores no, shows the swipe-up text at once and hides the
        // no button a second later.
        page = show(item("{'id': 'r2', 'type': 'rateMe'}"));
        click(page.findViewById(R.id.rate_me_no_button));
        assertEquals("no", FlipboardManager.instance.sharedPreferences.getString("rate_state", null));
        TextView after = (TextView) page.findViewById(R.id.rate_me_after_top);
        assertEquals(View.VISIBLE, after.getVisibility());
        assertEquals(activity.getString(R.string.section_swipe_up_for_more_content), after.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, page.findViewById(R.id.rate_me_no_button).getVisibility());

        // Support opens a detail screen on the config's SupportURL.
        click(page.findViewById(R.id.rate_me_support_button));
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(FlipboardManager.instance.getConfig().SupportURL, support.getStringExtra("detail_open_url"));
    }

    @Test
    public void theHeaderShowsTheTitleAndMenuAndOpensMetricsAndFranchises() throws Exception {
        GroupPage page = show(item("{'id': 'p', 'type': 'post', 'title': 'Batteries'}"));
        // The header's toolbar menu holds flip-into and to-top items, and its content view is the
        // page's title, showing the section title Tech.
        SectionHeaderView header = page.headerView;
        assertNotNull(header.getToolbar().getMenu().findItem(R.id.section_flip_into));
        assertNotNull(header.getToolbar().getMenu().findItem(R.id.section_to_top));
        assertSame(page.titleView, header.contentView);
        assertEquals("Tech", page.titleView.getText().toString());
        // Vertical layout: the bottom line ends at the header's bottom, the title ends where the
        // line starts, and the title starts no higher than the toolbar's bottom.
        View line = header.findViewById(R.id.bottom_line);
        assertEquals(header.getHeight(), line.getBottom());
        assertEquals(line.getTop(), page.titleView.getBottom());
        assertTrue(page.titleView.getTop() >= header.getToolbar().getBottom());

        // A profile's first page shows its metrics in place of the title.
        section.meta.userid = "u9";
        section.profileMetrics = Arrays.asList(
                json("{'type': 'follower', 'value': '12', 'displayName': 'Followers'}", Metric.class),
                json("{'type': 'magazineCount', 'value': '3', 'displayName': 'Magazines'}", Metric.class));
        header = show(item("{'id': 'p', 'type': 'post', 'title': 'Batteries'}")).headerView;
        // The followers metric starts an activity carrying uid u9, and the magazine count opens
        // the section's magazines list.
        click(withText(header, "12 Followers"));
        assertEquals("u9", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        click(withText(header, "3 Magazines"));
        assertEquals("flipboard/topic/tech/magazines", openedSection());

        // A local server answers the single click-tracking request with an empty response.
        MockWebServer ads = new MockWebServer();
        ads.enqueue(new MockResponse());
        ads.start();
        try {
            // The pages of a package carry it and offer to read more of its section.
            FeedItem franchise = item("{'id': 'f', 'type': 'group', 'title': 'Cats', 'remoteid': 'flipboard/topic/cats', 'items': [{'id': 'c1', 'type': 'post'}]}");
            franchise.clickTrackingUrls = Collections.singletonList(ads.url("/click").toString());
            // Expanding the group item for a 360 by 640 page yields pages whose groups point back
            // to the franchise item.
            List<Group> packagePages = GroupBuilder.expandGroupItem(section, franchise, Collections.<Group>emptyList(), 360, 640);
            assertSame(franchise, packagePages.get(0).packageItem);
            header = show(packagePages.get(0)).headerView;
            // Read more opens the franchise's remoteid and fires its click-tracking URL, whose
            // request must arrive within five seconds.
            click(withText(header, activity.getString(R.string.section_read_more)));
            assertEquals("flipboard/topic/cats", openedSection());
            assertEquals("/click", ads.takeRequest(5, TimeUnit.SECONDS).getPath());
        } finally {
            // Shut down even when an assertion fails.
            ads.shutdown();
        }
    }
}
