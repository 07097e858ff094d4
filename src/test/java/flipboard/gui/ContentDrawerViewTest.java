/*
 * Robolectric tests open the content drawer screen against a test server seeded with user 1's
 * magazines and check the drawer's list, paging, empty state and drag reordering. Each test builds
 * its seed with magazines, launches the activity, and waits on the drawer's adapter or list view;
 * rows reads the titles back in adapter order. Paging is driven by calling onScroll with the last
 * row visible, and the retry test swaps in its own MockWebServer so that one page request fails.
 */
package flipboard.gui;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.activities.ContentDrawerActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubs.FlapServer;

@RunWith(RobolectricTestRunner.class)
public class ContentDrawerViewTest {

    private FlapServer server;
    private ContentDrawerView drawer;
    private final User user = FlipboardManager.instance.user;

    @After
    public void tearDown() {
        // The retry test never starts a FlapServer, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void open(String magazines) throws Exception {
        // The magazines text is spliced into the seed as the body of a JSON array, so an empty
        // string gives user 1 no magazines.
        server = TestServer.start("{'users': {'1': {'magazines': [" + magazines + "]}}}");
        launch();
    }

    private void launch() {
        ContentDrawerActivity activity = Robolectric.buildActivity(ContentDrawerActivity.class).setup().get();
        drawer = (ContentDrawerView) activity.findViewById(R.id.content_drawer);
    }

    /**
     * Builds comma-separated magazine objects numbered from 1; magazines(2) gives m1 titled
     * Magazine 1, then m2 titled Magazine 2, and zero gives an empty string.
     */
    private static String magazines(int count) {
        StringBuilder json = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{'magazineTarget': 'm").append(i).append("', 'title': 'Magazine ").append(i).append("'}");
        }
        return json.toString();
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.adapter.getCount(); i++) {
            titles.add(drawer.adapter.getListItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void showsTheUsersMagazinesUnderItsTitle() throws Exception {
        open(magazines(3));
        await(() -> drawer.listView.getChildCount() == 3);
        assertEquals("Magazine 2", ((TextView) drawer.listView.getChildAt(1)).getText().toString());
        assertEquals("Your magazines", ((FLToolbar) drawer.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void reachingTheEndPagesInTheNextItems() throws Exception {
        open(magazines(12));
        // With twelve magazines the first page holds ten and leaves the page key at 10 for the
        // next request.
        await(() -> drawer.adapter.getCount() == 10 && "10".equals(drawer.pageKey));
        // First visible 0, ten visible, ten in total: the last row is on screen, which asks for
        // the page under pageKey.
        drawer.onScroll(drawer.listView, 0, 10, 10);
        await(() -> drawer.adapter.getCount() == 12);
        assertEquals("Magazine 12", drawer.adapter.getListItem(11).getTitle());
        // Once the last two arrive there is no further page, so the key is cleared.
        assertEquals(null, drawer.pageKey);
    }

    @Test
    public void aFailedPageKeepsItsKeySoALaterScrollRetries() throws Exception {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            // Counts requests for the second page so that only the first of them fails with a 500.
            int secondPageRequests;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v1/users/1/sectionList")) {
                    // Any sectionList request without the p2 key is answered with ten magazines
                    // and the key p2.
                    if (!path.contains("pageKey=p2")) {
                        return new MockResponse().setBody("{'magazines': [" + magazines(10) + "], 'pageKey': 'p2'}");
                    }
                    if (secondPageRequests++ == 0) {
                        return new MockResponse().setResponseCode(500);
                    }
                    return new MockResponse().setBody("{'magazines': [{'title': 'Second'}]}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        web.start();
        try {
            // The app is pointed at this server instead of a FlapServer, so tearDown has nothing
            // to stop.
            TestServer.pointAppAt("http://localhost:" + web.getPort());
            launch();
            await(() -> drawer.adapter.getCount() == 10 && "p2".equals(drawer.pageKey));
            drawer.onScroll(drawer.listView, 0, 10, 10);
            // The key is cleared while the page request is in flight.
            assertEquals(null, drawer.pageKey);
            // After the 500 the key comes back and no rows were added, so the next scroll asks
            // again.
            await(() -> "p2".equals(drawer.pageKey));
            assertEquals(10, drawer.adapter.getCount());
            drawer.onScroll(drawer.listView, 0, 10, 10);
            await(() -> drawer.adapter.getItem(10) != null);
            assertEquals("Second", drawer.adapter.getListItem(10).getTitle());
        } finally {
            web.shutdown();
        }
    }

    @Test
    public void anEmptyListShowsTheNoItemsMessage() throws Exception {
        // With no magazines the empty text shows and the spinner beside it is hidden.
        open("");
        TextView emptyText = (TextView) drawer.findViewById(R.id.empty_text);
        await(() -> emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No items", emptyText.getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.empty_spinner).getVisibility());
    }

    /**
     * Starts a drag with a long press on row from, then drops it with a touch up just inside the
     * top-left corner of row to.
     */
    private void drag(int from, int to) {
        EditableListView list = drawer.listView;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
        View target = list.getChildAt(to);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.getLeft() + 1, target.getTop() + 1, 0));
    }

    @Test
    public void draggingReordersMagazinesAndSections() throws Exception {
        open(magazines(4));
        await(() -> drawer.listView.getChildCount() == 4 && user.magazines != null);
        EditableListView list = drawer.listView;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        // Lets queued main-thread work run so the dragged row is hidden before the drop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(3).getVisibility());
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, list.getChildAt(2).getLeft() + 1, list.getChildAt(2).getTop() + 1, 0));

        // Dropping row 3 on row 2 swaps Magazine 3 and Magazine 4, both in the list and in
        // user.magazines.
        assertEquals("[Magazine 1, Magazine 2, Magazine 4, Magazine 3]", rows().toString());
        List<String> local = new ArrayList<>();
        for (Magazine magazine : user.magazines) {
            local.add(magazine.magazineTarget);
        }
        assertEquals("[m1, m2, m4, m3]", local.toString());
        // The new order reaches the server asynchronously.
        await(() -> server.user("1").magazines.get(2).get("magazineTarget").equals("m4"));
        // Dropped at the second row, then one dragged down: the stored order follows the list.
        drag(3, 1);
        await(() -> server.user("1").magazines.get(1).get("magazineTarget").equals("m3"));
        drag(0, 2);
        await(() -> server.user("1").magazines.get(2).get("magazineTarget").equals("m1"));
        assertEquals("[Magazine 3, Magazine 2, Magazine 1, Magazine 4]", rows().toString());
        assertEquals("m2", server.user("1").magazines.get(1).get("magazineTarget"));

        user.sections.add(new Section("a", "A", null, null, false));
        user.sections.add(new Section("b", "B", null, null, false));
        // Sections go through the same drag path; the drawer is refilled with them directly.
        drawer.setItems(new ArrayList<ContentDrawerListItem>(user.sections));
        shadowOf(Looper.getMainLooper()).idle();
        drag(0, 1);
        assertEquals("[B, A]", rows().toString());
        assertEquals("b", user.sections.get(0).sectionId);
        // Moving A below B reorders user.sections at once and the server's copy later.
        await(() -> server.user("1").sections.size() == 2 && server.user("1").sections.get(0).get("sectionId").equals("b"));
    }
}
