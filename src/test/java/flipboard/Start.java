/*
 * Drives one screen of the app under Robolectric against a stub server built from seed JSON. It
 * waits for the screen to fill, prints the visible texts and renders the window to a PNG. The
 * screen property picks the activity and its readiness condition. commentsIntent derives the
 * section and item from the same seed, pageShown judges the detail screen, and printTexts walks
 * the view tree. The server is stopped in finally whatever happens.
 */
package flipboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import flipboard.activities.CommentsActivity;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FollowListActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlipPageView;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.flip.FlipView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.ItemPage;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * README's start command (not a test): runs the replacement server with the seed named by the
 * "seed" property (default stubs/seed.json; relative to the checkout), launches ContentDrawerActivity
 * (with -Dscreen=comments, the comments of the first item of the seed's first section with items;
 * with -Dscreen=detail, that item's detail screen, its section fetched first; with -Dscreen=section,
 * the launcher opened on that section's pages; with -Dscreen=followers, the followers list that the
 * follower count on the signed-in user's profile section opens),
 * prints the visible texts of its window and writes the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The seed path is resolved against the parent of the working directory, so by default
        // ../stubs/seed.json is read.
        Path seed = Paths.get("..").resolve(System.getProperty("seed", "stubs/seed.json"));
        String seedJson = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        // The server is started from the same seed text that commentsIntent later reads, so the
        // chosen section and item exist on the server.
        FlapServer server = TestServer.start(seedJson);
        try {
            Activity activity;
            // Each branch builds and sets up one activity, then waits on a condition that marks
            // its content as loaded, before the window is drawn.
            if ("comments".equals(System.getProperty("screen"))) {
                activity = Robolectric.buildActivity(CommentsActivity.class, commentsIntent(seedJson)).setup().get();
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.comments_list);
                // Ready once the list has more than one entry and a laid-out child for every
                // entry. For example, 4 entries need 4 children, so the capture shows all of them.
                TestServer.await(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() == list.getAdapter().getItemCount());
            } else if ("detail".equals(System.getProperty("screen"))) {
                Intent comments = commentsIntent(seedJson);
                // The detail screen reuses the sid and item id that commentsIntent put into the
                // comments intent. section_fetch_new has the section fetched first.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("sid", comments.getStringExtra("sid"))
                        .putExtra("extra_current_item", comments.getStringExtra("item_id_string")).putExtra("section_fetch_new", true);
                DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
                activity = detail;
                TestServer.await(() -> pageShown(detail.getContentRoot()));
            } else if ("section".equals(System.getProperty("screen"))) {
                Intent comments = commentsIntent(seedJson);
                activity = Robolectric.buildActivity(ContentDrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class)
                        .putExtra("sid", comments.getStringExtra("sid")).putExtra("extra_nav_from", "start")).setup().get();
                // The lambda needs an effectively final variable, and activity is assigned in
                // several branches.
                Activity launcher = activity;
                // The flip view is looked up again on each check, since it may not exist until the
                // section has loaded.
                TestServer.await(() -> {
                    FlipView pages = (FlipView) launcher.findViewById(R.id.section_flip_view);
                    return pages != null && pages.getCurrentView() != null;
                });
            } else if ("followers".equals(System.getProperty("screen"))) {
                // The launcher opened on the signed-in user's profile section; its follower count opens the list.
                Activity launcher = Robolectric.buildActivity(ContentDrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentDrawerActivity.class)
                        .putExtra("sid", "flipboard/user/" + flipboard.service.FlipboardManager.instance.user.uid).putExtra("extra_nav_from", "start")).setup().get();
                // findViewsWithText fills this list inside the check, and the list is read after
                // the wait. The first match is the view that gets clicked.
                java.util.ArrayList<View> count = new java.util.ArrayList<>();
                TestServer.await(() -> {
                    // FIND_VIEWS_WITH_TEXT matches views whose text contains "Followers", ignoring
                    // case.
                    launcher.getWindow().getDecorView().findViewsWithText(count, "Followers", View.FIND_VIEWS_WITH_TEXT);
                    return !count.isEmpty();
                });
                count.get(0).performClick();
                // Under Robolectric the click only records the started intent.
                // getNextStartedActivity takes that intent, and a FollowListActivity is built from
                // it.
                activity = Robolectric.buildActivity(FollowListActivity.class, org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
                ViewGroup list = (ViewGroup) activity.findViewById(R.id.follow_list);
                // Ready once the sticky list's adapter has more than one row.
                TestServer.await(() -> ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getAdapter().getCount() > 1);
            } else {
                // With no screen property set, the launcher opens without extras. It is ready once
                // its table-of-contents grid has a child.
                activity = Robolectric.buildActivity(ContentDrawerActivity.class).setup().get();
                ViewGroup grid = (ViewGroup) activity.findViewById(R.id.left_drawer_toc_grid);
                TestServer.await(() -> grid.getChildCount() > 0);
            }
            View window = activity.getWindow().getDecorView();
            printTexts(window);
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // target/ is relative to the working directory, unlike the seed path, and must already
            // exist for the stream to open.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + Paths.get("target/start.png").toAbsolutePath().normalize());
        } finally {
            // Stopping in finally frees the server even when a wait or the capture throws.
            server.stop();
        }
    }

    /** Opens the comments of the first item of the seed's first section that has items. */
    private static Intent commentsIntent(String seedJson) {
        // Sections are scanned in seed order, and the first with a non-empty items array is used.
        // For example, sections with 0, 0 and 3 items give the third section's first item.
        for (JsonElement section : JsonParser.parseString(seedJson).getAsJsonObject().getAsJsonArray("sections")) {
            JsonArray items = section.getAsJsonObject().getAsJsonArray("items");
            if (items != null && items.size() > 0) {
                // Only the item's id is filled in from the seed.
                FeedItem item = new FeedItem();
                item.id = items.get(0).getAsJsonObject().get("id").getAsString();
                String sid = section.getAsJsonObject().get("sectionId").getAsString();
                return CommentsActivity.createIntent(RuntimeEnvironment.getApplication(), new Section(sid, null, "flipboard", null, false), item, "start");
            }
        }
        // A seed with no items cannot supply a comments, detail or section screen, so the run
        // stops here.
        throw new IllegalArgumentException("the seed has no section with items");
    }

    /** Whether the detail screen shows the item's page (a flipmag's once its pages loaded). */
    private static boolean pageShown(View root) {
        // The detail root may be a FlipViewGroup of pages or a single FlipPageView. Either way its
        // first page view is taken; otherwise the root itself is used.
        View page = root instanceof FlipViewGroup ? ((FlipViewGroup) root).getViewAt(0) : root instanceof FlipPageView ? ((FlipPageView) root).getChild() : root;
        // A flipmag page counts only once it has pages. Any other page counts when it is an
        // ItemPage.
        return page instanceof FlipmagDetailView ? ((FlipmagDetailView) page).getPageCount() > 0 : page instanceof ItemPage;
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Texts print in depth-first order of the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
