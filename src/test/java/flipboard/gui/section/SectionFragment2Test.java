/*
 * Robolectric tests of the section screen hosted by the content drawer activity, run against a
 * test server seeded with one section of fourteen items, one subsection and user 1. Open launches
 * the activity on that section, swaps in a new fragment on tablets, and waits until groups exist
 * and a page is showing. itemView then flips page by page to find an item's content view, and the
 * tests call the fragment's handlers directly and read the intents it starts, the server's usage
 * events and impressions, and the section's items. The controller is kept so the rotation test can
 * recreate the activity.
 */
package flipboard.gui.section;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import flipboard.TestServer;
import flipboard.activities.CommentsActivity;
import flipboard.activities.ComposeActivity;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.JsonExplorerActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.data.ItemCache;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * The section screen as the launcher opens it: pages from the server's items, refresh, taps, long
 * presses, the menu, the header's subsections and page changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SectionFragment2Test {

    /**
     * Posts are numbered from 1, each by Ann with its own impression value; items(2) gives p1
     * titled Post 1 with imp1, then p2 titled Post 2 with imp2.
     */
    private static String items(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            out.append(i > 1 ? "," : "").append("{'id': 'p").append(i).append("', 'type': 'post', 'title': 'Post ").append(i)
                    .append("', 'authorDisplayName': 'Ann', 'impressionValue': 'imp").append(i).append("'}");
        }
        return out.toString();
    }

    /**
     * One status, one video and twelve posts make fourteen items; the tests below open statuses
     * and videos differently from posts.
     */
    static final String SEED = "{'sections': [{'sectionId': 'news', 'title': 'News', 'service': 'flipboard', 'items': ["
            + "{'id': 's1', 'type': 'status', 'title': 'A status', 'text': 'Hello'},"
            + "{'id': 'v1', 'type': 'video', 'title': 'A clip', 'videoURL': 'http://example.com/v.mp4', 'sourceURL': 'http://example.com/v'}," + items(12) + "],"
            + " 'subsections': [{'remoteid': 'news/sport', 'title': 'Sport'}]}],"
            + "'users': {'1': {'username': 'you'}}}";

    private FlapServer server;
    /**
     * Kept so a test can recreate the activity for a rotation.
     */
    private ActivityController<ContentDrawerActivity> launcherController;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher opened on the section's pages (phones), once they are laid out. */
    private SectionFragment2 open() throws Exception {
        // The intent names the section news and its title, plus a navigation source.
        launcherController = Robolectric.buildActivity(ContentDrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class)
                .putExtra("sid", "news").putExtra("title", "News").putExtra("extra_nav_from", "test")).setup();
        ContentDrawerActivity launcher = launcherController.get();
        // On tablets the fragment in R.id.content is replaced with a section fragment made by the
        // factory before it is looked up.
        if (FlipboardApplication.instance.isTablet) {
            launcher.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, SectionFragmentFactory.INSTANCE.newInstance("news", "test")).commitNow();
        }
        final SectionFragment2 fragment = (SectionFragment2) launcher.getSupportFragmentManager().findFragmentById(R.id.content);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for laid-out groups and a shown page.
                return !fragment.getGroups().isEmpty() && fragment.getFlipView().getCurrentView() != null;
            }
        });
        return fragment;
    }

    /**
     * Flips to each page in turn without animation and searches it, so on return the flip view is
     * left on the page holding the item; throws when no page has it.
     */
    private static View itemView(SectionFragment2 fragment, String itemId) {
        for (int page = 0; page < fragment.getAdapter().getCount(); page++) {
            fragment.getFlipView().flipTo(page, false);
            View found = find(fragment.getFlipView().getCurrentView(), itemId);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view for " + itemId);
    }

    private static View find(View view, String itemId) {
        // Matches only item content views whose tag is the wanted FeedItem; other views tagged
        // with it are skipped.
        if (view.getTag() instanceof FeedItem && itemId.equals(((FeedItem) view.getTag()).id) && view instanceof flipboard.gui.section.item.ItemContent) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShadowActivity shadow(SectionFragment2 fragment) {
        return shadowOf(fragment.getActivity());
    }

    @Test
    public void theSectionsItemsAreFetchedAndLaidOutIntoPages() throws Exception {
        SectionFragment2 fragment = open();
        Section section = fragment.getSection();
        // The launcher's section was new to the user: it is added, and its empty cache refreshed.
        assertNotNull(FlipboardManager.instance.user.findSection("news"));
        // The first fetch brings ten of the fourteen items, and all ten are laid out across more
        // than one group.
        assertEquals(10, section.items.size());
        assertTrue(fragment.getGroups().size() > 1);
        int laidOut = 0;
        for (Group group : fragment.getGroups()) {
            laidOut += group.items.size();
        }
        assertEquals(10, laidOut);
        // The pager has one page more than there are groups.
        assertEquals(fragment.getGroups().size() + 1, fragment.getAdapter().getCount());

        // A section the user no longer has closes the screen.
        ContentDrawerActivity launcher = (ContentDrawerActivity) fragment.getActivity();
        launcher.getSupportFragmentManager().beginTransaction().replace(R.id.content, SectionFragmentFactory.INSTANCE.newInstance("gone", "test")).commitNow();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void flippingDownPastTheTopRefreshes() throws Exception {
        final SectionFragment2 fragment = open();
        // The refresh page is found in the flip view by its type.
        PullToRefreshPage pull = (PullToRefreshPage) findView(fragment.getFlipView(), PullToRefreshPage.class);
        // Of these over-flip fractions, 0.5 keeps the pull prompt and 0.95 switches it to the
        // release prompt.
        fragment.onOverFlip(0.5f);
        assertEquals("Flip down to refresh", pull.getTextView().getText().toString());
        fragment.onOverFlip(0.95f);
        assertEquals("Release to refresh", pull.getTextView().getText().toString());

        final List<FeedItem> before = fragment.getSection().items;
        // A release at 0.5 is below the threshold, so the items list is still the same object
        // after the looper idles.
        fragment.onOverFlipRelease(0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before == fragment.getSection().items);
        // A release at 0.95 refreshes; a new items list object shows that the refresh has landed.
        fragment.onOverFlipRelease(0.95f);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before != fragment.getSection().items;
            }
        });
        assertNotSame(before, fragment.getSection().items);
    }

    @Test
    public void aTappedItemOpensAsItsKindSays() throws Exception {
        SectionFragment2 fragment = open();
        fragment.onClick(itemView(fragment, "p1"));
        // The started intent is read at once, since each getNextStartedActivity call consumes one.
        Intent detail = shadow(fragment).getNextStartedActivity();
        // An item without a flipmag opens on the detail screen that stays on rotation.
        assertEquals(DetailActivityStayOnRotation.class.getName(), detail.getComponent().getClassName());
        assertEquals("news", detail.getStringExtra("sid"));
        assertEquals("p1", detail.getStringExtra("extra_current_item"));
        // The intent names the section, the item and layout as its source, and the item is also
        // put in ItemCache.
        assertEquals("layout", detail.getStringExtra("source"));
        assertTrue(detail.getBooleanExtra("extra_opened_from_section_fragment", false));
        assertNotNull(ItemCache.get("p1"));

        fragment.onClick(itemView(fragment, "s1"));
        // A status opens its comments.
        assertEquals(CommentsActivity.class.getName(), shadow(fragment).getNextStartedActivity().getComponent().getClassName());

        // On phones a video plays; without a player app its page opens on the web screen.
        fragment.onClick(itemView(fragment, "v1"));
        Intent video = shadow(fragment).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://example.com/v", video.getStringExtra("detail_open_url"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1000dp")
    public void onTabletsTheDetailScreenGetsEveryLaidOutItem() throws Exception {
        SectionFragment2 fragment = open();
        fragment.onClick(itemView(fragment, "p2"));
        Intent detail = shadow(fragment).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // On tablets the detail intent carries the ids of the laid-out items.
        List<String> ids = java.util.Arrays.asList(detail.getStringArrayExtra("extra_item_ids"));
        // Statuses are left out.
        assertTrue(ids.contains("v1") && ids.contains("p2"));
        assertFalse(ids.contains("s1"));
    }

    @Test
    public void aLongPressShowsTheItemsOptionsOrTheDevelopersMenu() throws Exception {
        SectionFragment2 fragment = open();
        View post = itemView(fragment, "p1");
        // The long press is handled, shows the bottom sheet and sends a long_click usage event.
        assertTrue(fragment.onLongClick(post));
        assertTrue(fragment.getFlipboardActivity().bottomSheetLayout.isSheetShowing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event("long_click") != null;
            }
        });

        FlipboardManager.instance.debugMenusEnabled = true;
        // Lets 100ms of main-thread work run before the sheet is dismissed and reopened with
        // developer menus on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        fragment.getFlipboardActivity().bottomSheetLayout.dismissSheet();
        assertTrue(fragment.onLongClick(post));
        ViewGroup menu = (ViewGroup) findView(fragment.getFlipboardActivity().bottomSheetLayout, com.flipboard.bottomsheet.commons.MenuSheetView.class);
        // The developer menu has six entries; the first opens the JSON explorer for the item, and
        // the explorer must be declared for the intent to resolve.
        assertEquals(6, menu.getChildCount());
        menu.getChildAt(0).performClick();
        Intent json = shadow(fragment).getNextStartedActivity();
        assertEquals(JsonExplorerActivity.class.getName(), json.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(json, 0));
        assertEquals("p1", json.getStringExtra("feedItemId"));

        FlipboardManager.instance.readOnly = true;
        // In read-only mode the long press is not handled.
        assertFalse(fragment.onLongClick(post));
    }

    /**
     * Returns the first usage event whose properties carry the given type, or null; the list is
     * read while holding its own lock.
     */
    private Map<String, Object> event(String type) {
        synchronized (server.usageEvents) {
            for (Map<String, Object> event : server.usageEvents) {
                if (type.equals(((Map<?, ?>) event.get("properties")).get("type"))) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * the type, or null.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMenuFlipsTheSectionIntoAMagazineOrGoesBackToTheTop() throws Exception {
        final SectionFragment2 fragment = open();
        // Flip into is handled and, after an asynchronous step, starts composing a text that holds
        // the section's link path.
        assertTrue(fragment.onMenuItemClick(new RoboMenuItem(R.id.section_flip_into)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow(fragment).peekNextStartedActivity() != null;
            }
        });
        Intent compose = shadow(fragment).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertTrue(compose.getStringExtra("text").contains("/section/news"));

        // From page 2, to top returns to page 0; share is not handled here, so that call returns
        // false.
        fragment.getFlipView().flipTo(2, false);
        MenuItem toTop = new RoboMenuItem(R.id.section_to_top);
        assertTrue(fragment.onMenuItemClick(toTop));
        assertEquals(0, fragment.getFlipView().getCurrentItem());
        assertFalse(fragment.onMenuItemClick(new RoboMenuItem(R.id.menu_share)));
    }

    @Test
    public void theHeaderOpensTheSubsectionsAndTheChosenOneOpens() throws Exception {
        SectionFragment2 fragment = open();
        // A header click with no view opens the subsection picker for news, and that activity is
        // declared so the intent resolves.
        SectionFragment2.Companion.onHeaderClick(fragment, null);
        Intent subsections = shadow(fragment).getNextStartedActivity();
        assertEquals(SubsectionActivity.class.getName(), subsections.getComponent().getClassName());
        assertEquals("news", subsections.getStringExtra(SubsectionActivity.EXTRA_SECTION_ID));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(subsections, 0));

        // Returning the picked sid with the subsection request code opens that section and adds it
        // to the user.
        fragment.onActivityResult(SectionViewConfig.INSTANCE.getSubsectionRequestCode(), Activity.RESULT_OK, new Intent().putExtra("sid", "news/sport"));
        Intent sport = shadow(fragment).getNextStartedActivity();
        assertEquals("news/sport", sport.getStringExtra("sid"));
        assertNotNull(FlipboardManager.instance.user.findSection("news/sport"));
    }

    @Test
    public void pageChangesReportImpressionsAndLoadMoreNearTheEnd() throws Exception {
        SectionFragment2 shown = open();
        // A rotation recreates the launcher around the same retained fragment.
        RuntimeEnvironment.setQualifiers("+land");
        launcherController.recreate();
        final SectionFragment2 fragment = (SectionFragment2) launcherController.get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertSame(shown, fragment);
        // Landscape lays out at least five groups.
        assertTrue(fragment.getGroups().size() >= 5);
        // After page 0 the section can still load more.
        SectionFragment2.Companion.handlePageChanged(fragment, 0);
        assertTrue(fragment.getSection().canLoadMore());

        // On the last group's page, reaching it reports impressions and loads the remaining four
        // items.
        int postPage = fragment.getGroups().size() - 1;
        SectionFragment2.Companion.handlePageChanged(fragment, postPage);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.impressions().isEmpty() && fragment.getSection().items.size() == 14;
            }
        });
        List<Object> reported = new java.util.ArrayList<>();
        for (Map<String, Object> impression : server.impressions()) {
            reported.add(impression.get("ad_id"));
        }
        // The first item on that page had its impression value sent as ad_id.
        assertTrue(reported.toString(), reported.contains(fragment.getGroups().get(postPage).items.get(0).impressionValue));
        // All fourteen items are loaded, so nothing is left to load.
        assertFalse(fragment.getSection().canLoadMore());
        // The pages of the loaded items reach the pager once the load ends.
        await(() -> fragment.getAdapter().getCount() == fragment.getGroups().size() + 1 && fragment.getSection().items.size() == 14);
        // Throws unless p12, one of the later items, is now on a page.
        itemView(fragment, "p12");
        int laidOut = 0;
        for (Group group : fragment.getGroups()) {
            laidOut += group.items.size();
        }
        assertEquals(14, laidOut);
    }
}
