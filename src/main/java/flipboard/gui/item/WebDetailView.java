package flipboard.gui.item;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.activities.DetailActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.toolbox.ViewUtil;

/**
 * Shows a web page in a WebView: the item's article, or whatever url it is given, under the detail
 * screen's toolbar (on tablets, its social bar).
 */
public class WebDetailView extends FrameLayout implements ItemPage {

    public WebView webView;

    private final FeedItem item;

    public WebDetailView(Context context) {
        this(context, null);
    }

    /**
     * With an item, loads its article url, or its source url when it has no article.
     */
    public WebDetailView(Context context, FeedItem item) {
        super(context);
        this.item = item;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, so its history can be gone back through.
        webView.setWebViewClient(new WebViewClient());
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(createToolbar(context));
        column.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        configureToolbars(this, item);
        if (item != null) {
            loadUrl(item.article != null && item.article.url != null ? item.article.url : item.sourceURL);
        }
    }

    public void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Goes back one page in the web view's history. Returns false when there is nothing to go
     * back to.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * The detail screen's toolbar: on tablets inside the social bar.
     */
    static View createToolbar(Context context) {
        if (FlipboardApplication.instance.isTablet) {
            return View.inflate(context, R.layout.social_bar_tablet, null);
        }
        FLToolbar toolbar = new FLToolbar(context, null);
        toolbar.setId(R.id.toolbar);
        return toolbar;
    }

    /**
     * Has the detail screen the view is on fill the view's toolbars for the item.
     */
    static void configureToolbars(View view, FeedItem item) {
        if (ViewUtil.getActivity(view.getContext()) instanceof DetailActivity) {
            DetailActivity.configureToolbars(view, item, (DetailActivity) ViewUtil.getActivity(view.getContext()));
        }
    }
}
