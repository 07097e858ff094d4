package flipboard.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The page shown while the section of the item is fetched; when the item can't be found, it says
 * so.
 */
class DetailLoader extends FrameLayout {

    /**
     * The spinner with its loading text.
     */
    final LoadingView loadingView;

    DetailLoader(Context context, DetailActivity activity) {
        super(context);
        loadingView = new LoadingView(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the spinner and the loading text again.
     */
    void showLoading() {
        loadingView.setLoading(true);
        loadingView.findViewById(R.id.loading_indicator_with_text).setVisibility(View.VISIBLE);
    }

    static class LoadingView extends LinearLayout {
        private final ProgressBar spinner;
        private final TextView message;

        LoadingView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            spinner = new ProgressBar(context);
            addView(spinner);
            TextView loadingText = new TextView(context);
            loadingText.setId(R.id.loading_indicator_with_text);
            loadingText.setText(R.string.loading);
            addView(loadingText);
            message = new TextView(context);
            message.setText(R.string.item_not_found);
            addView(message);
        }

        /**
         * Spins while loading; after that, says the item wasn't found.
         */
        void setLoading(boolean loading) {
            spinner.setVisibility(loading ? VISIBLE : GONE);
            message.setVisibility(loading ? GONE : VISIBLE);
        }
    }
}
