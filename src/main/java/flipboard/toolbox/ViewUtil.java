/*
 * Static helpers for views, contexts and the screen. Screen size comes from the application's
 * display metrics, not from any one activity. The other helpers deal with the keyboard, the
 * clipboard, swapping views, and trimming the image loader's cache of animations.
 */
package flipboard.toolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.Reference;
import java.util.Iterator;

import flipboard.app.FlipboardApplication;
import flipboard.util.ImageLoader;

public final class ViewUtil {

    public static int getScreenWidth() {
        return FlipboardApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return FlipboardApplication.instance.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The activity the context belongs to, or null.
     */
    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrappers, such as a theme wrapper around an activity, until it
        // finds an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A chain that ends without an Activity, as for the application context, gives null.
        return (Activity) (context instanceof Activity ? context : null);
    }

    /**
     * The decor view's window token refers to the whole window, so the keyboard is hidden
     * whichever view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Puts newView where oldView is in oldView's parent, with oldView's layout when keepLayout.
     */
    public static void replaceView(View newView, View oldView, boolean keepLayout) {
        // oldView must have a parent and that parent must be a ViewGroup, or this throws.
        ViewGroup parent = (ViewGroup) oldView.getParent();
        // The index is read before removal so that newView takes the exact position oldView had.
        int index = parent.indexOfChild(oldView);
        parent.removeViewAt(index);
        // addView throws IllegalStateException for a view that already has a parent, so newView is
        // detached first.
        if (newView.getParent() != null) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        if (keepLayout) {
            // Reusing oldView's layout params keeps its size and margins for newView.
            parent.addView(newView, index, oldView.getLayoutParams());
        } else {
            parent.addView(newView, index);
        }
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Sets the view's visibility when it differs, so an unchanged view is not invalidated.
     */
    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Forgets the animations no view shows any more.
     */
    public static void trimMovieCache() {
        // Holds the map's lock while iterating, so no code that locks the same map can change it
        // mid-loop. Removing through the iterator avoids ConcurrentModificationException.
        synchronized (ImageLoader.movieCache) {
            Iterator<Reference<Movie>> iterator = ImageLoader.movieCache.values().iterator();
            while (iterator.hasNext()) {
                // A reference whose get() returns null has been cleared by the garbage collector,
                // so its entry no longer points to any Movie.
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static float getScreenWidthDp() {
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        // Converts pixels to dp by dividing by the density: 1080 px at a density of 3.0 gives 360
        // dp.
        return metrics.widthPixels / metrics.density;
    }
}
