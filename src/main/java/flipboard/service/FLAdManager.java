package flipboard.service;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import flipboard.model.Ad;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.util.ImageLoader;
import flipboard.util.Log;
import retrofit.RetrofitError;
import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The ads of an item's pages in a section: loads them from the server, hands out the received ones
 * once enough pages without an ad were shown, and reports what happens to ads.
 */
public final class FLAdManager {

    public static final Log log = Log.getLog("ads");

    public enum Message {
        AD_RECEIVED
    }

    public enum ImpressionEvent {
        IMPRESSION
    }

    private final String sectionId;
    private final FeedItem item;
    private final List<ResultListener<FLAdManager, Message, Ad>> listeners = new CopyOnWriteArrayList<>();
    /** Received ads not placed yet, in the order received. */
    private final List<Ad> pending = new ArrayList<>();
    private final Set<Integer> failedPages = new HashSet<>();
    private int pagesSinceLastAd;
    private int nextPage;
    private Scheduler.Worker loader;
    private boolean released;

    private FLAdManager(String sectionId, FeedItem item) {
        this.sectionId = sectionId;
        this.item = item;
    }

    /**
     * A manager for the ads of the item's pages in the section.
     */
    public static FLAdManager forItem(String sectionId, FeedItem item) {
        return new FLAdManager(sectionId, item);
    }

    /**
     * A manager for the ads of the section's pages.
     */
    public static FLAdManager forSection(String sectionId) {
        return new FLAdManager(sectionId, null);
    }

    /**
     * Tells the ad server of an impression of an item (its impression value) and calls the
     * tracking urls.
     */
    public static void submitImpression(String impressionValue, ImpressionEvent event, List<String> trackingUrls) {
        if (impressionValue != null) {
            ApiProvider.client().reportImpression(impressionValue, -1).subscribe(new SimpleSubscriber<FLObject>());
        }
        trackImpression(trackingUrls);
    }

    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void addListener(ResultListener<FLAdManager, Message, Ad> listener) {
        listeners.add(listener);
    }

    public void removeListener(ResultListener<FLAdManager, Message, Ad> listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the item's ads on an io thread; each received ad is kept and announced (AD_RECEIVED)
     * to the listeners from that thread.
     */
    public synchronized void loadAds(final int pageIndex, final int pagesSinceLastAd) {
        if (released) {
            return;
        }
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        loader = worker;
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    List<Ad> ads = ApiProvider.client().getAds(sectionId, item != null ? item.id : null, pageIndex, pagesSinceLastAd);
                    for (Ad ad : ads) {
                        synchronized (FLAdManager.this) {
                            if (released) {
                                return;
                            }
                            pending.add(ad);
                        }
                        for (ResultListener<FLAdManager, Message, Ad> listener : listeners) {
                            listener.onResult(FLAdManager.this, Message.AD_RECEIVED, ad);
                        }
                    }
                } catch (RetrofitError e) {
                    log.warning("ads not loaded: %s", e);
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }

    /**
     * Takes out and returns the first received ad, not excluded, whose min_pages_before_shown is
     * reached; null when none.
     */
    public synchronized AdPlacement takeAdPlacement(int page, List<String> excludedAdIds) {
        for (Ad ad : pending) {
            if (pagesSinceLastAd >= ad.min_pages_before_shown
                    && (excludedAdIds == null || !excludedAdIds.contains(ad.ad_id))) {
                pending.remove(ad);
                return new AdPlacement(ad);
            }
        }
        return null;
    }

    /**
     * The page was shown, with the ad on it or without one (null): an ad's impression is reported
     * and the count of pages since the last ad starts over; a page without one adds to it.
     */
    public synchronized void trackPage(int page, Ad shownAd, int itemCount) {
        if (shownAd != null) {
            ApiProvider.client().reportImpression(shownAd.ad_id, page).subscribe(new SimpleSubscriber<FLObject>());
            pagesSinceLastAd = 0;
        } else {
            pagesSinceLastAd++;
        }
    }

    /**
     * The page about to be shown.
     */
    public synchronized void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public synchronized int pagesSinceLastAd() {
        return pagesSinceLastAd;
    }

    /**
     * Releases the manager: loading stops, pending ads and listeners are dropped.
     */
    public synchronized void destroy() {
        released = true;
        if (loader != null) {
            loader.unsubscribe();
        }
        pending.clear();
        listeners.clear();
    }

    /**
     * Records the page as failed or not; a negative page releases the manager.
     */
    public synchronized void markPageFailed(int page, boolean failed) {
        if (page < 0) {
            destroy();
        } else if (failed) {
            failedPages.add(page);
        } else {
            failedPages.remove(page);
        }
    }

    /**
     * Calls each of the ad's tracking urls for a metric, such as a comment on the ad item.
     */
    public static void trackImpression(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            ImageLoader.getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    log.warning("metric %s not sent: %s", url, e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    response.body().close();
                }
            });
        }
    }

    /**
     * Tells the ad's tracking urls of a click on it.
     */
    public static void trackClick(String clickValue, List<String> clickTrackingUrls) {
        log.info("ad click %s", clickValue);
        trackImpression(clickTrackingUrls);
    }
}
