package flipboard.util;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import flipboard.activities.CommentsActivity;
import flipboard.activities.ComposeActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.gui.dialog.DialogListener;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapObjectResult;
import flipboard.model.Image;
import flipboard.service.Account;
import flipboard.service.ApiProvider;
import flipboard.service.ComposeTarget;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;
import flipboard.service.Section;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.rx.SimpleSubscriber;

/**
 * What the user can do with an item.
 */
public final class FeedItemActions {

    static final Log log = Log.getLog("item actions");
    static final int REQUEST_LOGIN = 7736;
    /**
     * The service items are saved to for reading later.
     */
    public static final String READ_LATER_SERVICE = "readlater";
    /**
     * Apps that don't share links: sending a file over the air.
     */
    static final List<String> EXCLUDED_SHARE_PACKAGES = Arrays.asList("com.android.bluetooth", "com.android.nfc");
    /**
     * Each activity keeps the callback of its last like request for as long as it lives.
     */
    private static final Map<FlipboardActivity, RequestCallback> likeCallbacks = new WeakHashMap<>();

    /**
     * Asks the user to sign in to Flipboard; navFrom is where the sign-in was asked for.
     */
    public static void showLogin(FlipboardActivity activity, String navFrom) {
        confirm(activity, R.string.sign_in_prompt_title, R.string.sign_in_prompt_message, R.string.sign_in_button,
                new SignInDialogListener(activity, navFrom), "sign_in");
    }

    /**
     * Asks the user to sign in to the service; the listener hears whether they did.
     */
    public static void showLogin(FlipboardActivity activity, final ConfigService service, final ConfigResultListener listener) {
        activity.startActivityForResult(loginIntent(activity, service.id, null), REQUEST_LOGIN, new ResultListener<Integer, Integer, Intent>() {
            @Override
            public void onResult(Integer requestCode, Integer resultCode, Intent data) {
                listener.onConfigResult(resultCode == Activity.RESULT_OK, service);
            }
        });
    }

    public static Intent loginIntent(Activity activity, String service, String navFrom) {
        return new Intent(activity, ServiceLoginActivity.class)
                .putExtra("service", service)
                .putExtra("extra_usage_login_opened_from", navFrom);
    }

    /**
     * Likes the item, or unlikes it when it is liked; the item shows the new state at once.
     */
    public static void toggleLike(FlipboardActivity activity, Section section, FeedItem item) {
        boolean liked = !item.liked;
        item.setLiked(liked);
        RequestCallback callback = new LikeRequestCallback(liked, activity, FlipboardManager.instance.getConfigService(item.service));
        likeCallbacks.put(activity, callback);
        FlipboardManager.instance.getApiClient().likeItem(item, liked,
                new LikeItemCallback(section, item, liked, new WeakReference<>(callback), item, activity));
    }

    /**
     * After the user confirms, hides the item and reports it as inappropriate; onHidden (optional)
     * runs then.
     */
    public static void flagAndHide(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener onHidden) {
        confirm(activity, R.string.are_you_sure, R.string.flag_item_alert_message, R.string.flag_inappropriate,
                new HideItemListener(item, section, onHidden), "flag_item");
    }

    /**
     * Saves the item to read later; without an account for that, asks the user to sign in first.
     */
    public static void readLater(FlipboardActivity activity, FeedItem item) {
        if (FlipboardManager.instance.user.getAccount(READ_LATER_SERVICE) == null) {
            confirm(activity, R.string.read_later_login_title, R.string.read_later_login_message, R.string.sign_in_button,
                    new ReadLaterLoginListener(activity, item), "read_later_login");
        } else {
            ApiProvider.client().readLater(item.getSocialId()).subscribe(new SimpleSubscriber<FlapObjectResult<FLObject>>());
        }
    }

    /**
     * Asks the question with a cancel and a positive button; the listener hears the answer.
     */
    private static void confirm(FlipboardActivity activity, int title, int message, int positiveButton, DialogListener listener, String tag) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(positiveButton);
        dialog.listener = listener;
        dialog.show(activity, tag);
    }

    /**
     * Opens the tapped item of the section on the detail screen.
     */
    public static void handleItemClick(FlipboardActivity activity, View view, Section section, FeedItem item, String navFrom) {
        if (item != null) {
            activity.startActivity(new Intent(activity, DetailActivity.class)
                    .putExtra("sid", section.sectionId)
                    .putExtra("extra_current_item", item.id)
                    .putExtra("source", navFrom));
        }
    }

    /**
     * Opens the section of the item's author.
     */
    public static void handleAttributionClick(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        FeedSectionLink author = item.getPrimaryItem().getAuthorSectionLink();
        if (author != null) {
            MagazineNavigator.open(activity, author, navFrom);
        }
    }

    /**
     * Opens a status with its conversation, on the comments screen.
     */
    public static void openStatusItem(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        if (activity != null) {
            activity.startActivity(CommentsActivity.createIntent(activity, section, item, navFrom));
        }
    }

    /**
     * Flips the item (a link) into one of the user's magazines: the compose screen with its link.
     */
    public static void flipInto(FlipboardActivity activity, View anchor, Section section, FeedItem item, String navFrom) {
        activity.startActivity(composeIntent(activity, "flipboard", item));
    }

    /**
     * Opens an album: its first picture in the picture viewer.
     */
    public static void openAlbum(FeedItem album, Activity activity, String navFrom) {
        Image image = album.image;
        if (album.items != null && !album.items.isEmpty() && album.items.get(0).image != null) {
            image = album.items.get(0).image;
        }
        if (image != null) {
            activity.startActivity(new Intent(activity, DetailActivity.class)
                    .putExtra("detail_image_url", image.getLargestAvailableUrl())
                    .putExtra("source", navFrom));
        }
    }

    /**
     * Shows the share sheet: the apps that take a link, and the app's own compose screen.
     */
    public static void share(FlipboardActivity activity, Section section, FeedItem item, String origin) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        IntentPickerSheetView picker = new IntentPickerSheetView(activity, shareIntent, activity.getString(R.string.share_button),
                new ShareTargetListener(activity, section, item, origin, shareIntent, null));
        picker.setFilter(new PackageFilter(EXCLUDED_SHARE_PACKAGES));
        picker.setSortMethod(new ShareTargetComparator());
        IntentPickerSheetView.ActivityInfo compose = new IntentPickerSheetView.ActivityInfo(null, activity.getString(R.string.app_name), activity, ComposeActivity.class);
        compose.tag = ComposeTarget.PRIMARY_ID;
        picker.setMixins(Collections.singletonList(compose));
        showSheet(activity, picker);
    }

    /**
     * Slides the view up over the activity's content, which shrinks and darkens behind it; the
     * listeners put everything back when the sheet goes.
     */
    public static void showSheet(FlipboardActivity activity, View sheetView) {
        if (activity.bottomSheetLayout == null) {
            activity.bottomSheetLayout = new BottomSheetLayout(activity);
            activity.addContentView(activity.bottomSheetLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View content = activity.getContentRoot();
        activity.bottomSheetLayout.addOnSheetStateChangeListener(new BottomSheetRestoreListener(activity, content.getBackground()));
        activity.bottomSheetLayout.addOnSheetStateChangeListener(new BackgroundRestoreListener(activity, null, null));
        activity.bottomSheetLayout.addOnSheetDismissedListener(new BottomSheetShowListener(activity, content, Collections.singletonList(content)));
        content.setBackgroundColor(Color.WHITE);
        activity.bottomSheetLayout.showWithSheetView(sheetView, new SheetSlideListener(content, 0, 0, 0.9f,
                Collections.<View>emptyList(), new ArgbEvaluator(), Color.BLACK));
    }

    /**
     * Where the use count of a share target is kept.
     */
    static String targetKey(IntentPickerSheetView.ActivityInfo target) {
        return "share_target_" + target.componentName.flattenToShortString();
    }

    static void recordShareTarget(IntentPickerSheetView.ActivityInfo target) {
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        prefs.edit().putInt(targetKey(target), prefs.getInt(targetKey(target), 0) + 1).apply();
    }

    /**
     * Opens the compose screen with the item's link, to post it on Flipboard.
     */
    static void shareTo(ComposeTarget target, Section section, FeedItem item, String origin) {
        FlipboardApplication.instance.startActivity(composeIntent(FlipboardApplication.instance, "flipboard", item).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the compose screen with the item's link, to post it with the account.
     */
    static void shareTo(Account account, FlipboardActivity activity, FeedItem item, Section section, String origin) {
        activity.startActivity(composeIntent(activity, account.service, item));
    }

    private static Intent composeIntent(android.content.Context context, String service, FeedItem item) {
        String link = item.getSourceURL() != null ? item.getSourceURL() : "";
        return new Intent(context, ComposeActivity.class).putExtra("service", service).putExtra("text", (ShareTextUtil.getShareText(item) + " " + link).trim());
    }
}
