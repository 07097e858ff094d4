/*
 * Renders the item's RSS HTML text directly in a WebView filling the view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import flipboard.model.FeedItem;

/**
 * Shows an RSS item's text in a WebView, with links resolved against the item's base url.
 */
public class RssDetailView extends FrameLayout implements ItemPage {

    private final FeedItem item;

    public RssDetailView(Context context, FeedItem item) {
        super(context);
        this.item = item;
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The base url lets relative links and images in the text resolve. The final null sets no
        // history url.
        webView.loadDataWithBaseURL(item.rssBaseURL, item.rssText, "text/html", "utf-8", null);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
