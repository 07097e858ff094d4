/*
 * Robolectric tests of the follow lists and the face pile, run on small-screen qualifiers. Open
 * starts the test server from SEED, opens user 1's profile section, waits for its cover page,
 * clicks the follower count and relaunches the started intent with the requested list type, then
 * waits for the fragment's first links. Tests then bind rows through the adapter's getView and
 * getHeaderView and check text, icons, button states and follow changes on the server; the
 * face-pile test builds a status item by hand instead.
 */
package flipboard.gui.section;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FollowListActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.UsernameTextView;
import flipboard.gui.section.item.PostItemViewNarrow;
import flipboard.gui.section.item.StatusItemView;
import flipboard.model.FeedItem;
import flipboard.service.Flap;
import flipboard.stubs.FlapServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The user lists (followers, following, suggested) from the server, their follow buttons, and the
 * face pile of friends under a status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h300dp")
public class FollowListTest {

    /**
     * User 1 has twelve followers, follows only 2, and has one magazine follower; 2 has a
     * description and a verified type, 3 only a name, and the other follower ids have no user
     * entry.
     */
    private static final String SEED = "{'sections': [{'sectionId': 'flipboard/user/1', 'title': 'You', 'meta': {'userid': '1'}, 'items': ["
            + "{'id': 'p1', 'type': 'post', 'title': 'One'}, {'id': 'p2', 'type': 'post', 'title': 'Two'}]}], 'users': {'1': {'followers': ['2', '3', 'u4', 'u5', 'u6', 'u7', 'u8', 'u9', 'u10', 'u11', 'u12', 'u13'],"
            + " 'following': ['2'], 'magazineFollowers': ['u14']}, '2': {'displayName': 'Ada', 'description': 'Trains', 'verifiedType': 'journalist'},"
            + " '3': {'displayName': 'Ben'}}}";
    private FlapServer server;
    private FlipboardActivity activity;
    private StickyListHeadersListView list;
    private FollowListFragment fragment;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list from the follower count on the user's profile (followers), or another type of the current user's. */
    private FollowListAdapter open(Flap.FollowListType type) throws Exception {
        // The seed's single quotes become double quotes before the server reads it.
        server = TestServer.start(SEED.replace('\'', '"'));
        activity = Robolectric.buildActivity(ContentDrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class)
                .putExtra("sid", "flipboard/user/1").putExtra("extra_nav_from", "test")).setup().get();
        SectionFragment2 profile = (SectionFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The profile's first page is its cover, the second post on a narrow card, under the metrics from the server.
        await(() -> profile.getFlipView().getCurrentView() instanceof GroupPage && ((GroupPage) profile.getFlipView().getCurrentView()).group.isCoverGroup);
        GroupPage cover = (GroupPage) profile.getFlipView().getCurrentView();
        assertTrue(cover.itemViews.get(1) instanceof PostItemViewNarrow);
        ArrayList<View> followers = new ArrayList<>();
        cover.headerView.findViewsWithText(followers, "12 Followers", View.FIND_VIEWS_WITH_TEXT);
        followers.get(0).performClick();
        // The started intent is kept but its list type is overridden, so this one path opens every
        // list type.
        Intent intent = shadowOf(activity).getNextStartedActivity().putExtra("listType", type.name());
        FollowListActivity screen = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        list = (StickyListHeadersListView) screen.findViewById(R.id.follow_list);
        fragment = (FollowListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> !fragment.links.isEmpty());
        return (FollowListAdapter) list.getAdapter();
    }

    private String text(View view, int id) {
        // An id of 0 reads the view itself as a TextView.
        return ((TextView) (id != 0 ? view.findViewById(id) : view)).getText().toString();
    }

    @Test
    public void followersRowsCountRowLoadingRowAndHeaders() throws Exception {
        FollowListAdapter adapter = open(Flap.FollowListType.FOLLOWERS);
        // The first page: ten users and the loading row, which pages on when scrolled to.
        assertEquals(11, adapter.getCount());
        // Position 10, the loading row, reports view type 1.
        assertEquals(1, adapter.getItemViewType(10));
        View ada = adapter.getView(0, null, list);
        assertEquals("Ada", text(ada, R.id.title));
        // Ada's verified type puts a drawable at index 2, the end slot, of the name's compound
        // drawables; Ben below has none.
        assertNotNull(((UsernameTextView) ada.findViewById(R.id.title)).getCompoundDrawables()[2]);
        assertEquals("Trains", text(ada, R.id.description));
        // User 1 already follows 2, so Ada's button shows its following state while Ben's shows
        // follow.
        assertEquals(View.VISIBLE, ((FollowButton) ada.findViewById(R.id.follow_button)).followingView.getVisibility());
        View ben = adapter.getView(1, null, list);
        assertNull(((UsernameTextView) ben.findViewById(R.id.title)).getCompoundDrawables()[2]);
        // Ben has no description, so that view is removed from the layout.
        assertEquals(View.GONE, ben.findViewById(R.id.description).getVisibility());
        assertEquals(View.VISIBLE, ((FollowButton) ben.findViewById(R.id.follow_button)).followView.getVisibility());
        assertEquals("12 followers", text(adapter.getHeaderView(0, null, list), R.id.title));

        // Selecting the loading row fetches the next page.
        list.setSelection(10);
        // The other two followers arrive, the loading row gives way, and row 12 sums up the
        // magazine followers under its own header.
        await(() -> adapter.getCount() == 13);
        assertEquals("1 person follows your magazines", text(adapter.getView(12, null, list), 0));
        assertEquals("Magazine followers", text(adapter.getHeaderView(12, null, list), R.id.title));
        // The row text is built from the fragment's fields when bound, so setting another uid,
        // owner name and count switches the wording to that owner and to the plural.
        fragment.uid = "2";
        fragment.ownerName = "Ada";
        fragment.magazineFollowerCount = 2;
        assertEquals("2 people follow Ada's magazines", text(adapter.getView(12, null, list), 0));
        // Headers also read listType when they are bound.
        fragment.listType = Flap.FollowListType.FOLLOWING;
        assertEquals("Following", text(adapter.getHeaderView(0, null, list), R.id.title));
    }

    @Test
    public void buttonContainerFollowsAndUnfollowsThroughTheServer() throws Exception {
        // Ben, whom user 1 does not follow, is the first suggestion.
        FollowListAdapter adapter = open(Flap.FollowListType.SUGGESTED_FOLLOWERS);
        assertEquals("Suggested friends", text(adapter.getHeaderView(0, null, list), R.id.title));
        View row = adapter.getView(0, null, list);
        assertEquals("Ben", text(row, R.id.title));
        // Clicking the container around the button follows Ben; the wait checks both sides of the
        // relation on the server.
        row.findViewById(R.id.button_container).performClick();
        await(() -> server.user("1").following.contains("3") && server.user("3").followers.contains("1"));
        assertEquals(View.VISIBLE, ((FollowButton) row.findViewById(R.id.follow_button)).followingView.getVisibility());
        row.findViewById(R.id.button_container).performClick();
        // A second click unfollows, and the button returns to its follow state.
        await(() -> !server.user("1").following.contains("3"));
        assertEquals(View.VISIBLE, ((FollowButton) row.findViewById(R.id.follow_button)).followView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w120dp-h640dp")
    public void facePileOfAStatusShowsFriendsThatFitAndOpensTheirSections() throws Exception {
        // The seed is empty, and only a plain activity hosts the inflated status view.
        server = TestServer.start("{}");
        activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        FeedItem item = SectionItemViewsTest.json("{'type': 'status', 'text': 'Hi'}", FeedItem.class);
        item.referredByItems = new ArrayList<>();
        for (String friend : Arrays.asList("f1", "f2", "f3", "f4")) {
            item.referredByItems.add(SectionItemViewsTest.json("{'type': 'status', 'authorImage': {'smallURL': 'http://localhost:1/" + friend
                    + ".png'}, 'sectionLinks': [{'type': 'author', 'remoteid': 'flipboard/user/" + friend + "'}]}", FeedItem.class));
        }
        // A post without an author image or section link goes in at index 1; clicking avatar 1
        // later opens f2, so the post gets no avatar.
        item.referredByItems.add(1, SectionItemViewsTest.json("{'type': 'post'}", FeedItem.class));
        StatusItemView status = (StatusItemView) LayoutInflater.from(activity).inflate(R.layout.item_status, null);
        status.bind(null, item);
        FacePileView pile = null;
        for (int i = 0; i < status.getChildCount(); i++) {
            // Keeps the last face pile found among the status's direct children.
            pile = status.getChildAt(i) instanceof FacePileView ? (FacePileView) status.getChildAt(i) : pile;
        }
        assertEquals(View.VISIBLE, pile.getVisibility());
        List<View> avatars = new ArrayList<>();
        FLStaticTextView text = null;
        // Image views are collected as avatars; any other child is cast to the caption text view,
        // and the last such child wins.
        for (int i = 0; i < pile.getChildCount(); i++) {
            if (pile.getChildAt(i) instanceof ImageView) {
                avatars.add(pile.getChildAt(i));
            } else {
                text = (FLStaticTextView) pile.getChildAt(i);
            }
        }
        // A 120dp screen allows three 32dp avatars with 8dp gaps.
        assertEquals(3, avatars.size());
        assertEquals("Shared by 3 of your friends", text.getText().toString());
        // At exactly 81dp, two 32dp avatars and one 8dp gap take 72dp while a third would need
        // 112dp, so only the first two stay visible.
        pile.measure(View.MeasureSpec.makeMeasureSpec((int) (81 * activity.getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY), 0);
        assertEquals(View.VISIBLE, avatars.get(1).getVisibility());
        assertEquals(View.GONE, avatars.get(2).getVisibility());
        pile.setInverted(true);
        // Inverted mode turns the caption white.
        assertEquals(activity.getResources().getColor(R.color.white), text.getCurrentTextColor());
        avatars.get(1).performClick();
        // Each avatar opens its friend's section by the author link's remote id.
        assertEquals("flipboard/user/f2", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));
    }
}
