package flipboard.gui.item;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.app.R;
import flipboard.app.flipping.FlipPage;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.util.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

/**
 * A flipmag: the item laid out as magazine pages, shown one at a time with an "x of y" footer.
 * The pages are the {@code <div class="page">} blocks of the document at the item's magazine url.
 * A tap on the right half turns to the next page, on the left half to the previous one. Ad views
 * added as children and put in {@link #adViews} show only while their page is current.
 */
public class FlipmagDetailView extends FrameLayout implements FlipPage, ItemPage {

    private static final Pattern PAGE_START = Pattern.compile("<div[^>]*\\sclass=[\"']page[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * Ad views by page number.
     */
    public final SparseArray<View> adViews = new SparseArray<>();

    public final PageCounter pageCounter = new PageCounter();

    private final FeedItem item;
    private final TextView pageText;
    private final TextView footer;
    private final ReplaySubject<Object> pageLoaded = ReplaySubject.create();
    private List<CharSequence> pages = new ArrayList<>();
    private int currentPage;
    private int extraPages;

    /**
     * Starts fetching the document at once. A relative magazine url is resolved against the
     * "server_url" setting.
     */
    public FlipmagDetailView(Context context, final FeedItem item, String partnerId) {
        super(context);
        this.item = item;
        setBackgroundResource(R.color.background_light);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        pageText = new TextView(context);
        pageText.setTextColor(getResources().getColor(R.color.text_black));
        pageText.setPadding(padding, padding, padding, padding * 3);
        addView(pageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        footer = new TextView(context);
        footer.setTextColor(getResources().getColor(R.color.text_gray));
        footer.setPadding(padding, padding, padding, padding);
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        Observable.fromCallable(new Callable<List<CharSequence>>() {
            @Override
            public List<CharSequence> call() throws IOException {
                String url = FlipboardManager.instance.resolveServerUrl(item.sourceMagazineURL);
                Response response = ImageLoader.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("flipmag " + url + " answered " + response.code());
                }
                String html = response.body().string();

                // Each page runs from its opening tag to the last </div> before the next page.
                List<CharSequence> result = new ArrayList<>();
                Matcher matcher = PAGE_START.matcher(html);
                int start = -1;
                while (matcher.find()) {
                    if (start >= 0) {
                        result.add(Html.fromHtml(pageBody(html, start, matcher.start())));
                    }
                    start = matcher.end();
                }
                if (start >= 0) {
                    result.add(Html.fromHtml(pageBody(html, start, html.length())));
                }
                if (result.isEmpty()) {
                    throw new IOException("flipmag " + url + " has no pages");
                }
                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<CharSequence>>() {
                    @Override
                    public void onNext(List<CharSequence> loaded) {
                        showPages(loaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        List<CharSequence> titleOnly = new ArrayList<>();
                        titleOnly.add(item.title != null ? item.title : "");
                        showPages(titleOnly);
                    }
                });
    }

    private static String pageBody(String html, int start, int end) {
        int close = html.lastIndexOf("</div>", end);
        return html.substring(start, close >= start ? close : end);
    }

    private void showPages(List<CharSequence> loaded) {
        pages = loaded;
        setCurrentPage(0);
        pageLoaded.onNext(this);
        pageLoaded.onCompleted();
    }

    /**
     * Emits once, then completes, when the pages are loaded; at once if they already are.
     */
    public Observable<Object> getPageLoadObservable() {
        return pageLoaded;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The flipmag's own pages, without pages added through {@link #pageCounter}. Zero until loaded.
     */
    public int getPageCount() {
        return pages.size();
    }

    public int getNextViewIndex() {
        return currentPage + 1;
    }

    /**
     * Pages outside the flipmag are ignored.
     */
    public void setCurrentPage(int page) {
        if (page < 0 || page >= pages.size()) {
            return;
        }
        currentPage = page;
        pageText.setText(pages.get(page));
        footer.setText(getResources().getString(R.string.flipmag_page_footer_format, page + 1, pages.size() + extraPages));
        updateAdViews();
    }

    /**
     * Ad views are INVISIBLE rather than GONE, so switching them during layout asks for no new
     * layout.
     */
    private void updateAdViews() {
        View currentAd = adViews.get(currentPage);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != pageText && child != footer) {
                child.setVisibility(child == currentAd ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateAdViews();
    }

    /**
     * Ads put in {@link #adViews} after they were added are shown or hidden here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateAdViews();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setCurrentPage(event.getX() > getWidth() / 2 ? currentPage + 1 : currentPage - 1);
        }
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * Counts pages shown after the flipmag, such as an end card, into the footer's page count.
     */
    public class PageCounter {

        public void incrementPageCount() {
            extraPages++;
            if (!pages.isEmpty()) {
                setCurrentPage(currentPage);
            }
        }
    }
}
