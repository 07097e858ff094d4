package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.ErrorCallback;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;

import net.hockeyapp.android.ExceptionHandler;

public final class FlipboardUtil {

    public enum ErrorSeverity {
        WARNING
    }

    /**
     * Shows the item's options in a sheet over the anchor's activity: like or unlike, share, flag
     * as inappropriate and hide, read later.
     */
    public static void showItemOptions(final Section section, final FeedItem item, View anchor, final String navFrom) {
        final FlipboardActivity activity = (FlipboardActivity) ViewUtil.getActivity(anchor.getContext());
        View sheet = LayoutInflater.from(activity).inflate(R.layout.list_sheet_view, null);
        ((TextView) sheet.findViewById(R.id.title)).setText(item.title);
        final int[] options = {item.liked ? R.string.unlike_button : R.string.like_button, R.string.share_button, R.string.flag_inappropriate, R.string.read_later_button};
        ArrayAdapter<String> labels = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        for (int option : options) {
            labels.add(activity.getString(option));
        }
        ListView list = (ListView) sheet.findViewById(R.id.list);
        list.setAdapter(labels);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.bottomSheetLayout.dismissSheet();
                switch (options[position]) {
                    case R.string.share_button:
                        FeedItemActions.share(activity, section, item, navFrom);
                        break;
                    case R.string.flag_inappropriate:
                        FeedItemActions.flagAndHide(activity, section, item, null);
                        break;
                    case R.string.read_later_button:
                        FeedItemActions.readLater(activity, item);
                        break;
                    default:
                        FeedItemActions.toggleLike(activity, section, item);
                }
            }
        });
        FeedItemActions.showSheet(activity, sheet);
    }

    /**
     * Saves the error for HockeyApp, with the severity and the message as its description, when
     * crash reporting is on.
     */
    public static void reportError(Throwable error, final ErrorSeverity severity, final String message) {
        if (FlipboardManager.instance.crashReportingEnabled) {
            ExceptionHandler.saveException(error, Thread.currentThread(), new ErrorCallback() {
                @Override
                public String getDescription() {
                    return severity + ": " + message;
                }
            });
        }
    }

    /**
     * The web address with its scheme (http when it has none), or null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.startsWith("/") || url.contains("://") ? url : "http://" + url;
    }

    /**
     * Hands each view under the group, at any depth, to the listener.
     */
    public static void forEachChildView(ViewGroup group, SectionListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            listener.accept(child);
            if (child instanceof ViewGroup) {
                forEachChildView((ViewGroup) child, listener);
            }
        }
    }

    /**
     * Whether the reader chose to read offline (the "offline_mode" setting).
     */
    public static boolean isOfflineMode() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("offline_mode", false);
    }

    /**
     * Logs the named work when it runs off the main thread.
     */
    public static void assertMainThread(String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.main.warning("%s off the main thread", tag);
        }
    }

    /**
     * Opens the web page on the app's own web screen.
     */
    public static void openWebPage(Context context, String url, String sectionId) {
        context.startActivity(new Intent(context, DetailActivity.class)
                .putExtra("detail_open_url", url)
                .putExtra("sid", sectionId)
                .addFlags(context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
