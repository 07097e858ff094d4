package flipboard.gui.item;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import flipboard.model.FeedItem;

/**
 * Shows a web page in a WebView: the item's article, or whatever url it is given.
 */
public class WebDetailView extends FrameLayout implements ItemPage {

    public WebView c;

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
        c = new WebView(context);
        c.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, so its history can be gone back through.
        c.setWebViewClient(new WebViewClient());
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (item != null) {
            a(item.article != null && item.article.url != null ? item.article.url : item.sourceURL);
        }
    }

    public void a(String url) {
        if (url != null) {
            c.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return c;
    }

    /**
     * Goes back one page in the web view's history. Returns false when there is nothing to go
     * back to.
     */
    public boolean d() {
        if (c.canGoBack()) {
            c.goBack();
            return true;
        }
        return false;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
