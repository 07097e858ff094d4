/*
 * Shows the item's magazine document as a single full-size page in a WebView with JavaScript
 * turned on. The view acts as both the flip page and the item page for its item. Loading starts in
 * the constructor, so the document is fetched as soon as the view is built.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import flipboard.app.flipping.FlipPage;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

/**
 * The second flipmag renderer: the item's magazine document in a WebView.
 */
public class Flipmag2DetailView extends FrameLayout implements FlipPage, ItemPage {

    private final FeedItem item;

    /**
     * A relative magazine url is resolved against the "server_url" setting.
     */
    public Flipmag2DetailView(Context context, FeedItem item) {
        super(context);
        this.item = item;
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links followed from the magazine inside this view.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(FlipboardManager.instance.resolveServerUrl(item.sourceMagazineURL));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
