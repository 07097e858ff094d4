/*
 * Robolectric tests of the table-of-contents grid in the content drawer activity, which turns the
 * server's topic clusters into section tiles. Each test starts a test server with two clusters and
 * an empty user 1, opens the activity and waits for two tiles; the tests then click tiles,
 * refresh, change the user's sections, or read usage events and started intents.
 */
package flipboard.gui.personal;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TopicPickerActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;
import flipboard.toolbox.StringHasher;

@RunWith(RobolectricTestRunner.class)
public class TocGridFragmentTest {

    private FlapServer server;
    private ContentDrawerActivity activity;
    private FLDynamicGridView grid;
    private final User user = FlipboardManager.instance.user;

    @Before
    public void setUp() throws Exception {
        // The first cluster has two topics and the second has one, so the tiles are a joined
        // Science!Space and a plain Food.
        server = TestServer.start("{'tocClusters': [['Science', 'Space'], ['Food']], 'users': {'1': {}}}");
        activity = Robolectric.buildActivity(ContentDrawerActivity.class).setup().get();
        grid = (FLDynamicGridView) activity.findViewById(R.id.left_drawer_toc_grid);
        await(() -> grid.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String title(int tile) {
        return ((TextView) grid.getChildAt(tile).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void clustersBecomeSectionTiles() {
        Section first = (Section) grid.getItemAtPosition(0);
        // A cluster's section id is the passion-feed prefix plus the hash of its topics joined
        // with '!'.
        assertEquals("auth/flipboard/passionFeed/" + StringHasher.hash("Science!Space"), first.sectionId);
        assertEquals("Science!Space", title(0));
        assertEquals("Food", title(1));
        // The second tile's background is created from the green gradient drawable.
        assertEquals(R.drawable.tile_gradient_green, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshSavesTheShownSectionsAndStopsTheSpinner() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((TocGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        // Refresh saves the two shown sections both to the server and to the local user.
        await(() -> server.user("1").sections.size() == 2);
        assertEquals("Food", server.user("1").sections.get(1).get("title"));
        assertEquals(2, user.sections.size());
        // Runs main-thread work posted within the next 800 milliseconds, after which the spinner
        // is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void changedUserSectionsAreShown() throws Exception {
        user.addSection(new Section("auth/flipboard/passionFeed/mine", "Mine", null, null, false));
        // Adding one section to the user replaces the two cluster tiles with that single section.
        await(() -> grid.getChildCount() == 1 && title(0).equals("Mine"));
        await(() -> server.user("1").sections.size() == 1);
    }

    @Test
    public void enteringTheTocSubmitsTheUsageEvent() throws Exception {
        // Opening the grid reports one enter event in the toc category with type clusters.
        await(() -> server.usageEvents.size() == 1);
        Map<String, Object> event = server.usageEvents.get(0);
        assertEquals("enter", event.get("event_action"));
        assertEquals("toc", event.get("event_category"));
        assertEquals("clusters", ((Map<?, ?>) event.get("properties")).get("type"));
    }

    /**
     * Adds the section to the user, waits for one tile per user section, clicks that section's
     * tile and returns the intent it started, or null if none was started.
     */
    private Intent click(Section section) throws Exception {
        user.addSection(section);
        await(() -> grid.getChildCount() == user.sections.size());
        int position = user.sections.indexOf(section);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tileClicksOpenLoginTopicPickerOrSection() throws Exception {
        Intent login = click(new Section("social/twitter/timeline", "Timeline", "twitter", null, false));
        // The twitter timeline section opens the login screen for twitter, marked as opened from
        // the social pane.
        assertEquals(ServiceLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("twitter", login.getStringExtra("service"));
        assertEquals("usageSocialLoginOriginSocialPane", login.getStringExtra("extra_usage_login_opened_from"));

        Intent picker = click(new Section("synthetic/topicPicker", "More topics", null, null, false));
        // The synthetic topic picker id opens the topic picker instead of a section.
        assertEquals(TopicPickerActivity.class.getName(), picker.getComponent().getClassName());

        Intent section = click(new Section("auth/flipboard/passionFeed/x", "X", null, null, false));
        assertEquals(ContentDrawerActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("auth/flipboard/passionFeed/x", section.getStringExtra("sid"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsTileClicksShowTheSectionInPlace() throws Exception {
        // On a sw600dp screen no activity is started; the section is shown in place and its title
        // becomes the activity's title.
        assertEquals(null, click(new Section("auth/flipboard/passionFeed/x", "X", null, null, false)));
        assertEquals("X", activity.getTitle());
    }
}
