/*
 * Robolectric tests of the item actions: like, flag and hide, share, read later, the bottom sheet
 * and the ad tracker. Each test starts a local stub API server from a one-item JSON fixture and
 * launches a ServiceLoginActivity as the host. One in-memory section and item are wired up before
 * each test. pick drives the options sheet the way a tap would, confirm presses the positive
 * button of a tagged dialog, and await polls until the server or model shows the result. Results
 * are then checked in the stub server's records, in shared preferences, in started intents and in
 * toasts.
 */
package flipboard.util;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.moat.analytics.mobile.NativeDisplayTracker;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import flipboard.TestServer;
import flipboard.activities.ComposeActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.bottomsheet.res.BottomSheetIds;
import flipboard.gui.section.HiddenItemNotice;
import flipboard.model.Ad;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.FlapServer;

/**
 * What the user can do with an item, from the options sheet, hosted by a plain FlipboardActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

    private FlapServer server;
    private ServiceLoginActivity activity;
    /**
     * Both are instance fields, so each test gets a new section and item; setUp links them.
     */
    private final Section section = new Section("flipboard/topic/tech", "Tech", "flipboard", null, false);
    private final FeedItem item = new FeedItem();

    @Before
    public void setUp() throws Exception {
        // The fixture uses single quotes and holds one tech section with item1, matching the
        // section and item built below.
        server = TestServer.start("{'sections': [{'sectionId': 'flipboard/topic/tech', 'items': [{'id': 'item1', 'title': 'Batteries'}]}]}");
        // The activity is started with a "twitter" service extra; its sign-in button and username
        // field are used as anchors for the sheet.
        activity = Robolectric.buildActivity(ServiceLoginActivity.class, new Intent().putExtra("service", "twitter")).setup().get();
        item.id = "item1";
        item.title = "Batteries";
        item.service = "flipboard";
        item.sourceURL = "https://example.com/batteries";
        // The item must be in the section so that findItemById can see it being replaced after a
        // refresh.
        section.items.add(item);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the options sheet and picks the option. */
    private void pick(String option) {
        // Opens the sheet anchored on the sign-in button; the sheet's list items are the option
        // labels as strings.
        FlipboardUtil.showItemOptions(section, item, activity.findViewById(R.id.sign_in_button), "test");
        layOut();
        AdapterView<?> list = (AdapterView<?>) activity.bottomSheetLayout.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(list.getItemAtPosition(i))) {
                // A click with no view, using the index as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Runs the main looper until the views are laid out. */
    private static void layOut() {
        // idleFor also moves the looper clock forward by 100 ms, so delayed posts due within that
        // time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The first idle runs the dialog fragment's commit so findFragmentByTag can find it; the
     * second runs the work started by the click.
     */
    private void confirm(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastText() {
        // The latest toast's view is cast to a TextView to read the text shown.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void likeTellsTheServerLogsItReportsTheAdMetricAndRefreshesTheSection() throws Exception {
        // A second server takes the ad like-metric ping; its one response closes the connection.
        MockWebServer ads = new MockWebServer();
        ads.enqueue(new MockResponse().addHeader("Connection", "close"));
        ads.start();
        item.adMetricValues = new AdNativeImpressionValues();
        item.adMetricValues.like = Collections.singletonList(ads.url("/like").toString());
        pick("Like");
        assertTrue(item.liked);
        // The refreshed section holds a new object for item1, so waiting for a different reference
        // waits for the refresh.
        await(() -> section.findItemById("item1") != item);
        // The stub records the like as a comment on item1 from user "1".
        assertEquals("1", server.comments("item1").get(0).get("userid"));
        assertEquals("/like", ads.takeRequest().getPath());
        await(() -> !server.usageEvents.isEmpty());
        assertEquals("like", server.usageEvents.get(0).get("event_action"));
        ads.shutdown();

        // Once liked, the sheet offers "Unlike", and picking it must clear the stub's comment
        // list.
        pick("Unlike");
        assertFalse(item.liked);
        await(() -> server.comments("item1").isEmpty());
    }

    @Test
    public void aFailedLikeIsUndoneAndToastedInTheServicesWords() throws Exception {
        // With the server stopped the like request fails, and the liked flag must go back to
        // false.
        server.stop();
        pick("Like");
        await(() -> !item.liked);
        assertEquals("Couldn't like this", toastText());

        // The service's likeActionType supplies the verb, so "star" must turn the toast into
        // "Couldn't star this".
        FlipboardManager.instance.getConfigService("flipboard").likeActionType = "star";
        pick("Like");
        // Both are checked together because the earlier toast stays the latest one until the new
        // toast is shown.
        await(() -> !item.liked && toastText().equals("Couldn't star this"));
    }

    @Test
    public void flagAndHideHidesTheItemReportsItAndRunsTheCallersListener() throws Exception {
        List<Object> events = new ArrayList<>();
        FlipboardManager.instance.user.itemEvents.observe().subscribe(events::add);
        // A one-slot array lets the lambda record that the caller's listener ran.
        boolean[] hidden = {false};
        FeedItemActions.flagAndHide(activity, section, item, v -> hidden[0] = true);
        // The item is only hidden and reported after the dialog tagged "flag_item" is confirmed.
        confirm("flag_item");
        assertTrue(FlipboardManager.instance.user.hiddenItemIds.contains("item1"));
        assertSame(item, ((HiddenItemNotice) events.get(0)).item);
        assertTrue(hidden[0]);
        // The flag reaches the server in the background, so the test waits for it before checking
        // the type.
        await(() -> server.flags().size() == 1);
        assertEquals("inappropriate", server.flags().get(0).get("type"));
    }

    private ComponentName addShareApp(String name, String label, int uses) throws Exception {
        ComponentName component = new ComponentName(name, name + ".Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        // Sets the label on both the package's application info and its activity info.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name).applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name).activities[0].nonLocalizedLabel = label;
        if (uses > 0) {
            // Use counts live in shared preferences under "share_target_" plus the flattened
            // component; a zero count writes no key.
            FlipboardManager.instance.sharedPreferences.edit().putInt("share_target_" + component.flattenToShortString(), uses).commit();
        }
        return component;
    }

    private IntentPickerSheetView sharePicker() {
        FeedItemActions.share(activity, section, item, "test");
        layOut();
        // The picker is expected as child 1 of the bottom sheet layout.
        return (IntentPickerSheetView) activity.bottomSheetLayout.getChildAt(1);
    }

    private void pickTarget(IntentPickerSheetView picker, String label) {
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(BottomSheetIds.grid);
        // The picker's item order matches the grid positions, so the index found is the position
        // to click.
        for (int i = 0; i < picker.getItems().size(); i++) {
            if (picker.getItems().get(i).label.equals(label)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no target " + label);
    }

    @Test
    public void theShareSheetListsTargetsMostUsedFirstAndSharesTheLink() throws Exception {
        // Counts are Mail 2, Chat 2, Notes 0 and Bluetooth 5.
        ComponentName mail = addShareApp("com.example.mail", "Mail", 2);
        addShareApp("com.example.chat", "Chat", 2);
        addShareApp("com.example.notes", "Notes", 0);
        // Bluetooth has the highest count yet is expected to be missing from the list.
        addShareApp("com.android.bluetooth", "Bluetooth", 5);
        IntentPickerSheetView picker = sharePicker();
        List<String> labels = new ArrayList<>();
        for (IntentPickerSheetView.ActivityInfo target : picker.getItems()) {
            labels.add(target.label);
        }
        // Equal counts go by label; the unused compose target comes before the other unused one.
        assertEquals("[Chat, Mail, Flipboard, Notes]", labels.toString());

        pickTarget(picker, "Mail");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail, shared.getComponent());
        assertEquals("https://example.com/batteries", shared.getStringExtra(Intent.EXTRA_TEXT));
        // Picking Mail raises its stored count from 2 to 3.
        assertEquals(3, FlipboardManager.instance.sharedPreferences.getInt("share_target_" + mail.flattenToShortString(), 0));

        pickTarget(sharePicker(), "Flipboard");
        // The compose screen is started through the application, so its intent is read from the
        // application's shadow.
        Intent compose = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The compose text is the title, a space, then the source URL.
        assertEquals("Batteries https://example.com/batteries", compose.getStringExtra("text"));

        item.sourceURL = null;
        // With no source URL, sharing fails with a toast and the sheet must be closed.
        pickTarget(sharePicker(), "Mail");
        assertEquals("Couldn't share this", toastText());
        assertFalse(activity.bottomSheetLayout.isSheetShowing());
    }

    @Test
    public void readLaterWithoutALoginAsksForOneAndSavesThePendingItemAfter() throws Exception {
        pick("Read later");
        // With no read-later service signed in, picking the option first asks through the
        // "read_later_login" dialog.
        confirm("read_later_login");
        // The item is held on the activity until the login result comes back.
        assertSame(item, activity.pendingReadLaterItem);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReadLaterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("finishOnSuccessfulLogin", false));

        // The service is marked signed in before the result is delivered, so the save then goes
        // ahead.
        FlipboardManager.instance.user.signedInServices.add(FeedItemActions.READ_LATER_SERVICE);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> server.user("1").readLater.contains("item1"));
        // Once saved, the pending item is cleared.
        assertNull(activity.pendingReadLaterItem);
    }

    @Test
    public void theSheetShrinksTheContentHidesTheKeyboardAndPutsItAllBack() {
        View content = activity.getContentRoot();
        View username = activity.findViewById(R.id.username);
        username.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(username, 0);
        FlipboardUtil.showItemOptions(section, item, username, "test");
        layOut();
        // While the sheet shows, the content is scaled below 1 and the soft keyboard is hidden.
        assertTrue(content.getScaleX() < 1f);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        activity.bottomSheetLayout.dismissSheet();
        // Dismissing restores the scale exactly, clears the content background and leaves the
        // sheet's background at color 0, which is fully transparent.
        assertEquals(1f, content.getScaleX(), 0f);
        assertNull(content.getBackground());
        assertEquals(0, ((ColorDrawable) activity.bottomSheetLayout.getBackground()).getColor());
    }

    @Test
    public void anAttachedMoatAdViewIsTrackedWithItsIds() {
        View view = activity.getContentRoot();
        Ad ad = new Ad();
        ad.campaign_id = "c1";
        ad.order_id = "o1";
        ad.ad_id = "a1";
        // With moat_enabled unset, no tracker is attached.
        assertNull(AdMoatTracker.attachMoatTracker(view, null, ad, true));
        ad.moat_enabled = true;
        NativeDisplayTracker tracker = AdMoatTracker.attachMoatTracker(view, null, ad, true);
        // The campaign, order and ad ids fill client levels 1, 2 and 3 of the targeting map.
        Map<String, String> ids = tracker.getTargeting();
        assertEquals("c1", ids.get("moatClientLevel1"));
        assertEquals("o1", ids.get("moatClientLevel2"));
        assertEquals("a1", ids.get("moatClientLevel3"));
        // Passing the existing tracker back returns that same tracker rather than a new one.
        assertSame(tracker, AdMoatTracker.attachMoatTracker(view, tracker, ad, true));
        // With the last argument false, null is returned even though a tracker is passed in.
        assertNull(AdMoatTracker.attachMoatTracker(view, tracker, ad, false));
    }
}
