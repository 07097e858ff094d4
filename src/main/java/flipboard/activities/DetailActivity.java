/*
 * Shows feed content full screen, choosing the first page from intent extras: a metering
 * roadblock, an image or web URL, a loading page while the section is fetched, or a page built for
 * the requested item. With several item ids, neighbouring items are inserted into a flip view as
 * the reader flips, and ad placements from an ad manager are added to flipmag pages once flips go
 * idle. Usage counters (flips, time spent, active time, pages since the last ad) live in fields,
 * change in lifecycle callbacks, feed item enter and viewed events, and go back to the caller
 * through finish(). Static helpers set up the social bar or toolbar of a detail view for a given
 * activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipEvent;
import flipboard.app.flipping.FlipPage;
import flipboard.app.flipping.FlipPageView;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.gui.Interstitial;
import flipboard.gui.RoadBlock;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.item.Flipmag2DetailView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.ImageDetailTabletView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.ItemPage;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.SimplePostItemList;
import flipboard.gui.item.VideoDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.gui.section.ItemFinder;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionRefreshEvent;
import flipboard.gui.section.item.AdItemView;
import flipboard.io.NetworkManager;
import flipboard.json.JsonUtil;
import flipboard.model.Ad;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.AdPlacement;
import flipboard.service.FLAdManager;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.toolbox.IntentUtil;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.ViewUtil;
import flipboard.toolbox.rx.ActivityLifecycleBinder;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlintAdHelper;
import flipboard.usage.UsageLogger;
import flipboard.util.FeedItemActions;
import flipboard.util.FlipboardUtil;
import flipboard.util.ImageLoader;
import flipboard.util.ImageSaver;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.VideoUtil;
import flipboard.util.YouTubeHelper;
import flipboard.widget.FlipboardWidgetManager;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DetailActivity extends FeedActivity {
    /**
     * Logger for the page-count and preload traces written by onPageFlipped and insertNextPage.
     */
    public static final Log log = Log.getLog("detail-tab");

    /**
     * Static, so it is shared by every instance. It is drawn behind the content during a tablet
     * pinch when the activity was opened from a section fragment, and onDestroy clears it.
     */
    public static Bitmap backgroundBitmap;

    /**
     * Ordered ids from the "extra_item_ids" extra. insertNextPage finds the neighbour of the
     * outermost item page by its position in this list. The list is only read, through isEmpty,
     * indexOf, get and size. An empty list means there are no neighbours to insert.
     */
    private List<String> itemIds;
    /**
     * Set only on the section-fetch path of onCreate. The section observer later shows it again or
     * hides its loading indicator, depending on what the fetch returns.
     */
    DetailLoader loader;

    private WebDetailView webDetailView;
    /**
     * The one listener registered on adManager. updateAd creates it lazily under adLock. It is
     * removed and nulled when the manager is replaced and in onDestroy, so the next updateAd
     * registers a fresh one.
     */
    private ResultListener<FLAdManager, FLAdManager.Message, Ad> adListener;
    FlipViewGroup flipView;
    FeedItem currentItem;
    String sourceExtra;
    private String flipboardButtonTitle;
    private Section originSection;
    /**
     * Maps a flipmag page number to the ad placed on it. Tracking a page view looks the page up
     * here, so adManager learns whether that page shows an ad.
     */
    SparseArray<Ad> adsByPage = new SparseArray<Ad>();
    FLAdManager adManager;
    /**
     * Seeded from the "pages_since_last_ad" extra and refreshed from adManager after each tracked
     * page. finish() returns it so the calling screen can continue the count.
     */
    int pagesSinceLastAd;
    /**
     * Guards creation of adListener and swapping of adManager. updateAd runs on a computation
     * thread and can overlap other calls.
     */
    private final Object adLock = new Object();

    /**
     * Active time reported by child activities through onActivityResult. finish() adds it to this
     * activity's own active time.
     */
    private long extraActiveTime;
    /**
     * Flips counted outside a flip view: those from child results and those restored when no flip
     * view exists. finish() and onSaveInstanceState add flipView.flipCount to it.
     */
    private int flipCount;
    /**
     * When true the page is set directly as the content view and no flip view exists. It also
     * turns off tablet pinch-to-close and makes back navigation use webDetailView.
     */
    private boolean singlePage;
    private boolean openedFromSectionFragment;

    /**
     * Distance between the two pointers when the second finger went down. Zero means no pinch is
     * in progress.
     */
    private double pinchStartDistance;
    /**
     * Highest pointer count seen since the last ACTION_DOWN. A pinch closes the screen only if
     * exactly two fingers were used.
     */
    int maxPointerCount;

    String imageUrl;
    private boolean imageDetail;

    /**
     * Once the partner end card is added, ads whose page number is not below the flipmag page
     * count are skipped, so no ad lands after the end card.
     */
    boolean endCardShown;
    /**
     * Counts item pages added to the flip view. onPageFlipped stops preloading once it exceeds
     * maxPagesAdded.
     */
    int pagesAdded;
    /** how many extra pages to attempt to load on either side of currentPage */
    int preloadPages = 1;
    /** the maximum number pages to add */
    int maxPagesAdded = 3;
    /**
     * With originSection set, this makes the toolbar or social bar show a button that returns to
     * that section.
     */
    private boolean launchedBySstream;
    /**
     * True while the section is being opened to find the requested item. It keeps onCreate from
     * finishing when no page exists yet.
     */
    boolean fetchingSection;
    /**
     * Set by createPageForItem when it builds a FlipmagDetailView. It keeps a flip view even
     * without neighbour ids and changes how applyOrientation behaves.
     */
    private boolean usesFlipmag;
    private FlipPage flipPage;
    private boolean openedTos;
    private boolean openedPrivacyPolicy;
    private boolean openedForgotPassword;

    /**
     * Time banked at each onPause. The time on the current item is timeSpentMs plus
     * elapsedRealtime minus resumeTime.
     */
    long timeSpentMs;
    /**
     * elapsedRealtime at the last resume, or at the last reset by recordItemViewed.
     */
    long resumeTime;

    /** tracks whether or not the reader atLastPage since last item view */
    boolean atLastPage = false;
    /** number of flips since last item view */
    int flipsSinceView = 1;
    /**
     * True when the requested item is metered and comes from the section's own service. Only then
     * are roadblock and interstitial pages inserted, and the larger preload is not used.
     */
    boolean meteredContent;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate can already have finished the activity, in which case nothing else is set
        // up.
        if (isFinishing()) {
            return;
        }

        Bundle extras = getIntent().getExtras();
        // With no section, a launch carrying at most one extra has nothing to show, so the
        // activity leaves at once.
        if (section == null && extras.size() <= 1) {
            Log.main.info("exiting, no section present");
            finish();
            return;
        }

        showsFeed = true;
        pagesSinceLastAd = extras.getInt("pages_since_last_ad");
        boolean openedFromWidget = extras.getBoolean("extra_opened_from_widget", false);
        // The non-short-circuit OR forces openedFromApp to true for any launch not from the
        // widget. Widget launches keep the current value of openedFromApp.
        openedFromApp = !openedFromWidget | openedFromApp;
        openedFromSectionFragment = extras.getBoolean("extra_opened_from_section_fragment", false);

        // All four tests must hold. For example, a metered item whose contentService differs from
        // section.service is treated as unmetered.
        meteredContent = requestedItem != null && requestedItem.meteringEnabled &&
                requestedItem.contentService != null && requestedItem.contentService.equals(section.service);

        // The limit is 300 × 1024 × 1024 bytes. For example, a 512 MB heap with unmetered content
        // gives 2 pages each side and at most 5 added pages; otherwise the defaults of 1 and 3
        // stay.
        if (Runtime.getRuntime().maxMemory() > 300L * 1024 * 1024 && !meteredContent) {
            // preload more pages when memory allows and the content isn't metered
            preloadPages = 2;
            maxPagesAdded = 5;
        }

        String[] ids = extras.getStringArray("extra_item_ids");
        // A missing extra becomes an empty list, so later size, indexOf and isEmpty calls need no
        // null checks.
        itemIds = ids != null ? Arrays.asList(ids) : new ArrayList<String>(0);
        String currentId;

        // The saved id takes precedence over the intent, because onSaveInstanceState stores the
        // item the reader had flipped to, not the one first opened.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_current_item")) {
            currentId = savedInstanceState.getString("extra_current_item");
        } else {
            currentId = extras.getString("extra_current_item");
        }

        if (section != null) {
            currentItem = section.findItemById(currentId);
            // The raw item found by id is passed through FeedItemHelper.resolveItem, and the
            // result is what the rest of onCreate uses.
            currentItem = FeedItemHelper.resolveItem(currentItem);
            if (currentItem == null && savedInstanceState != null) {
                // restore the item saved in onSaveInstanceState
                String serializedItem = savedInstanceState.getString("state_item_json");
                if (serializedItem != null) {
                    // The JSON copy written by onSaveInstanceState is used when the section no
                    // longer holds the item. Adding it back lets later findItemById lookups
                    // succeed.
                    currentItem = JsonUtil.fromJson(serializedItem, FeedItem.class);
                    if (section != null && currentItem != null) {
                        section.addMissingItems(Collections.singletonList(currentItem));
                    }
                }
            }

            // Launches not from inside the app log the widget open, when they came from the
            // widget, and make sure the section has items to look up.
            if (!openedFromApp) {
                if (openedFromWidget) {
                    FlipboardWidgetManager.logItemOpened(getIntent(), section.meta.remoteid, currentId, currentItem);
                    if (FlipboardManager.instance.getConfig().WidgetLogoHintEnabled) {
                        FlipboardManager.instance.dismissWidgetLogoHint();
                    }
                }
                section.fetchItemsIfEmpty();
            }
        }

        sourceExtra = extras.getString("source");
        FeedItem item;
        // A synthetic item carrying only the id still lets the read marking and enter logging run
        // when the item itself is not found.
        if (currentItem == null) {
            item = new FeedItem("synthetic-client-unknown-item-type");
            item.id = currentId;
        } else {
            item = currentItem;
        }
        markItemRead(item, section);
        // always log the entering of an item, regardless of configuration
        logItemEnter(item, section, sourceExtra);

        MeteringHelper.AccessType meteringAccessType = MeteringHelper.getAccessType(this, requestedItem);
        // With no metering access the roadblock becomes the only page, and no item content is
        // built.
        if (meteredContent && meteringAccessType == MeteringHelper.AccessType.NONE) {
            RoadBlock roadBlock = (RoadBlock) View.inflate(this, R.layout.nyt_roadblock, null);
            roadBlock.setService(requestedItem.contentService);
            flipPage = new FlipPageView(roadBlock);
            singlePage = true;
        } else {
            if (extras.getBoolean("section_fetch_new", false)) {
                fetchingSection = true;
            }

            launchedBySstream = extras.getBoolean("launched_by_sstream", false);
            if (launchedBySstream) {
                flipboardButtonTitle = extras.getString("extra_flipboard_button_title");
                // The origin section is looked up among the user's sections. A new one is created
                // and added to the user when it is not found, and without an id the current
                // section is used.
                String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                if (originSectionId != null) {
                    originSection = flipboardManager.user.findSection(originSectionId);
                    if (originSection == null) {
                        originSection = new Section(originSectionId, null, null, null, false);
                        flipboardManager.user.addSection(originSection);
                    }
                } else {
                    originSection = section;
                }
            }

            if (extras.containsKey("detail_image_url")) {
                // internal image detail view
                flipPage = createPageFromBundle(extras);
                singlePage = true;
            } else if (extras.containsKey("detail_open_url")) {
                // internal webview
                flipPage = createPageFromBundle(extras);

                // Exact matches for the terms and privacy URLs, and a prefix match for the
                // account-help URL, mark which first-launch page was opened. onDestroy reads the
                // same flags to log the matching exit event.
                String openUrl = getIntent().getExtras().getString("detail_open_url");
                if (openUrl != null) {
                    String usageType = null;
                    if (openUrl.equals(FlipboardManager.instance.getConfig().TermsOfUseURLString)) {
                        openedTos = true;
                        usageType = "tos";
                    } else if (openUrl.equals(FlipboardManager.instance.getConfig().PrivacyPolicyURLString)) {
                        openedPrivacyPolicy = true;
                        usageType = "privacy_policy";
                    } else if (openUrl.startsWith(FlipboardManager.instance.getConfig().AccountHelpURLString)) {
                        openedForgotPassword = true;
                        usageType = "forget_username_pwd";
                    }
                    if (usageType != null) {
                        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                                .set(UsageEvent.CommonEventData.type, usageType)
                                .submit();
                    }
                }
                singlePage = true;
            } else if (requestedItem == null && fetchingSection) {
                if (section == null) {
                    UsageLogger.log(UsageEvent.EventAction.unwanted, "DetailActivity_section_null_from_sstream");
                    fetchingSection = false;
                    flipPage = null;
                } else {
                    // The observer handles END_UPDATE and IN_PROGRESS messages. On END_UPDATE it
                    // removes itself and then looks for the requested item in the refreshed
                    // section. loadAttempts belongs to this observer instance, so it keeps
                    // counting across the re-registrations done for retries.
                    section.addObserver(new ResultListener() {
                        int loadAttempts = 0;

                        @Override
                        public void onResult(Object resultObject, final Object message, final Object extra) {
                            switch ((Section.Message) message) {
                            case END_UPDATE:
                                loadAttempts += 1;
                                section.removeObserver(this);
                                fetchingSection = false;
                                if (section.hasItems()) {
                                    requestedItem = section.findItemById(requestedItemId);
                                    requestedItem = FeedItemHelper.resolveItem(requestedItem);
                                    if (requestedItem != null) {
                                        currentItem = requestedItem;

                                        // isFinishing is checked before posting and again inside
                                        // the posted runnable, because the activity can finish
                                        // between the two.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        flipboardManager.postOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing()) {
                                                    // An album opens in its own screen and this activity
                                                    // finishes instead of showing a page.
                                                    if (requestedItem.isAlbum()) {
                                                        FeedItemActions.openAlbum(requestedItem, DetailActivity.this, sourceExtra);
                                                        finish();
                                                    } else {
                                                        FlipPage flipPage = createPageForItem(requestedItem);
                                                        if (flipPage == null) {
                                                            return;
                                                        }
                                                        applyOrientation();
                                                        final DetailActivity activity = DetailActivity.this;
                                                        // A flipmag page gets its own flip view with four
                                                        // textures and no flip-to-refresh. Each flip that
                                                        // will complete adds to flipsSinceView until the
                                                        // activity is destroyed. Any other page becomes the
                                                        // content view directly.
                                                        if (flipPage instanceof FlipmagDetailView) {
                                                            activity.flipView = new FlipViewGroup(activity, FlipboardApplication.instance.createFlipConfig()) {
                                                                @Override
                                                                protected final int getDesiredNumberOfTextures() {
                                                                    return 4;
                                                                }

                                                                @Override
                                                                protected final boolean isFlipToRefreshEnabled() {
                                                                    return false;
                                                                }

                                                                @Override
                                                                protected final int getCancelDistance() {
                                                                    return cancelDistance;
                                                                }

                                                                @Override
                                                                protected final void onFlipToRefresh() {
                                                                }
                                                            };
                                                            // Errors on this stream are swallowed by the empty
                                                            // onError, so a failed event does not crash the
                                                            // activity.
                                                            Observable observable = activity.flipView.flipEvents.observe(new FlipUtil.Message[] {FlipUtil.Message.FLIP_WILL_COMPLETE})
                                                                    .compose(ActivityLifecycleBinder.bindUntilDestroy(activity))
                                                                    .doOnNext(new Action1() {
                                                                        @Override
                                                                        public void call(Object o) {
                                                                            activity.flipsSinceView++;
                                                                        }
                                                                    }
                                                                    );
                                                            observable.subscribe(new SimpleSubscriber<FlipEvent>() {
                                                                @Override
                                                                public void onError(Throwable e) {}
                                                            });
                                                            activity.flipView.setShouldHaveFlipToRefresh(false); // no pull to refresh
                                                            activity.flipView.addPage(-1, flipPage, null);
                                                            activity.pagesAdded++;
                                                            activity.setFlipView(activity.flipView);
                                                            activity.setContentView(activity.flipView);
                                                        } else {
                                                            activity.setContentView(flipPage.getView());
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    Log.main.warning("Section has no items in detailview");
                                }
                                // While the section has some but not all of its items, the
                                // observer re-adds itself and reopens the section 50 ms later. It
                                // tries at most 40 times, then gives up and hides the loader's
                                // indicator so the empty loading page remains.
                                if (requestedItem == null) {
                                    if (section.hasItems() && loadAttempts < 40 && !section.hasAllItems()) {
                                        fetchingSection = true;
                                        section.addObserver(this);
                                        flipboardManager.postDelayed(50, new Runnable() {
                                            @Override
                                            public void run() {
                                                section.openSection(true, null, null);
                                            }
                                        });
                                    } else {
                                        Log.main.warning("DetailView is null after section load, showing no-content view instead");
                                        if (!isFinishing()) {
                                            flipboardManager.postOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (loader != null) {
                                                        loader.loadingView.setLoading(false);
                                                        loader.loadingView.findViewById(R.id.loading_indicator_with_text).setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                                break;

                            // An IN_PROGRESS message whose extra is Boolean.TRUE shows the loader
                            // again on the main thread. Any other extra leaves the view as it is.
                            case IN_PROGRESS:
                                flipboardManager.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean clear = Boolean.TRUE.equals(extra);
                                        if (DetailActivity.this.loader != null && clear) {
                                            DetailActivity.this.loader.showLoading();
                                        }
                                    }
                                });
                                break;

                            default:
                                break;
                            }
                        }
                    });
                    // The section is opened before the loader page is shown. The real page
                    // replaces this content when the observer finds the item.
                    section.openSection(true, null, null);
                    loader = new DetailLoader(this, this);
                    loader.showLoading();
                    flipPage = new FlipPageView(loader);
                    singlePage = true;
                }
            } else if (currentItem == null) {
                // A null page with no fetch running makes the check below close the activity.
                flipPage = null;
            } else {
                // single FeedItem detail view
                flipPage = createPageForItem(currentItem);
                MeteringHelper.c(this, currentItem);
                // createPageForItem runs first because it sets usesFlipmag. A single non-flipmag
                // item with no neighbour ids is shown without a flip view.
                singlePage = (itemIds.isEmpty() && !usesFlipmag);
            }
        }

        // No page and no fetch running means nothing can be shown. Widget launches leave through
        // closeScreen() instead of finish().
        if (flipPage == null && !fetchingSection) {
            Log.main.info("exiting, can't find a fitting detailview");
            UsageLogger.log(UsageEvent.EventAction.unwanted, "DetailActivity_item_null");
            if (openedFromWidget) {
                closeScreen();
            } else {
                finish();
            }
            return;
        }

        // Multi-page path: the first page goes into a DetailFlipViewGroup, and flip events reach
        // DetailFlipObserver on the main thread until the activity is destroyed.
        if (!singlePage) {
            flipView = new DetailFlipViewGroup(this, this, FlipboardApplication.instance.createFlipConfig());
            flipView.setShouldHaveFlipToRefresh(false); // no pull to refresh
            flipView.flipEvents.observe(new FlipUtil.Message[] {FlipUtil.Message.FLIP_WILL_COMPLETE, FlipUtil.Message.FLIP_FINISHED})
                    .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new DetailFlipObserver(this))
                    .subscribe();
            flipView.addPage(-1, flipPage, null);
            setFlipView(flipView);

            // add a partner end card with more stories after the item
            if (FlipboardApplication.instance.isPhoneMode() && FlipboardManager.instance.getConfig().EnableItemEndPage) {
                final FeedSectionLink moreStoriesLink = currentItem.getMoreStoriesSectionLink();
                if (moreStoriesLink != null && !TextUtils.isEmpty(moreStoriesLink.remoteid)) {
                    // check if we already have the section in memory
                    Section moreStoriesSection = FlipboardManager.instance.user.findSection(moreStoriesLink.remoteid);
                    if (moreStoriesSection == null) {
                        moreStoriesSection = new Section(moreStoriesLink);
                        FlipboardManager.instance.user.addSection(moreStoriesSection);
                    }

                    // The observer removes itself on any end message. It builds the end card only
                    // for END_UPDATE and only while the activity is not finishing.
                    moreStoriesSection.addObserver(new ResultListener() {
                        @Override
                        public void onResult(Object source, Object result, Object data) {
                            final Section updated = (Section) source;
                            Section.Message message = (Section.Message) result;

                            if (message.isEndMessage) {
                                updated.removeObserver(this);
                            }

                            if (message == Section.Message.END_UPDATE && !isFinishing()) {
                                View currentPageView = flipView.getCurrentView().getChild();
                                Observable sectionObservable;
                                // A flipmag page delays the end card until its pages have loaded,
                                // then emits the section's items. Other pages emit the items at
                                // once.
                                if (currentPageView instanceof FlipmagDetailView) {
                                    FlipmagDetailView flipmag = (FlipmagDetailView) currentPageView;
                                    sectionObservable = flipmag.getPageLoadObservable()
                                            .map(new Func1<Object, List<FeedItem>>() {
                                                @Override
                                                public List<FeedItem> call(Object o) {
                                                    return updated.items;
                                                }
                                            });
                                } else {
                                    sectionObservable = Observable.just(updated.items);
                                }

                                Observable endCardObservable = sectionObservable.compose(ActivityLifecycleBinder.bindUntilDestroy(DetailActivity.this))
                                        .filter(new Func1<List<FeedItem>, Boolean>() {
                                            @Override
                                            public Boolean call(List<FeedItem> items) {
                                                return items != null && !items.isEmpty();
                                            }
                                        })
                                        .map(new Func1<List<FeedItem>, FeedItem>() {
                                            @Override
                                            public FeedItem call(List<FeedItem> items) {
                                                // Takes the first group item in section order. Items
                                                // without a group give null, and the next filter
                                                // drops them.
                                                FeedItem item = null;
                                                for (FeedItem cur : items) {
                                                    if (cur.isGroup()) {
                                                        item = cur;
                                                        break;
                                                    }
                                                }
                                                return item;
                                            }
                                        })
                                        .filter(new Func1<FeedItem, Boolean>() {
                                            @Override
                                            public Boolean call(FeedItem item) {
                                                return item != null && item.items != null && !item.items.isEmpty();
                                            }
                                        })
                                        .map(new Func1<FeedItem, Pair<String, List<FeedItem>>>() {
                                            @Override
                                            public Pair<String, List<FeedItem>> call(FeedItem moreFromPartnerItem) {
                                                List<FeedItem> items = moreFromPartnerItem.items;
                                                List<FeedItem> newItems = new ArrayList<FeedItem>();
                                                // At most five items are kept: the head matching the
                                                // more-stories id, if found, takes one slot. The
                                                // rest are posts for which user.isHidden(cur, sectionRemoteId) is
                                                // false, in section order.
                                                int numTailsToKeep = 5;

                                                User user = FlipboardManager.instance.user;
                                                String sectionRemoteId = updated.meta.remoteid;
                                                FeedItem head = ItemFinder.findItemById(moreStoriesLink.remoteid, items);
                                                if (head != null) {
                                                    numTailsToKeep--;
                                                    newItems.add(head);
                                                }
                                                // Worked example: the head is found, so four slots
                                                // remain; with six posts of which the second is
                                                // hidden, posts one, three, four and five are kept,
                                                // giving five items.
                                                for (FeedItem cur : items) {
                                                    if (numTailsToKeep <= 0) {
                                                        break;
                                                    }
                                                    if (cur != head) {
                                                        if (cur.isPost()) {
                                                            if (!user.isHidden(cur, sectionRemoteId)) {
                                                                newItems.add(cur);
                                                                numTailsToKeep--;
                                                            }
                                                        }
                                                    }
                                                }
                                                return new Pair<String, List<FeedItem>>(moreFromPartnerItem.title, newItems);
                                            }
                                        })
                                        .filter(new Func1<Pair<String, List<FeedItem>>, Boolean>() {
                                            @Override
                                            public Boolean call(Pair<String, List<FeedItem>> result) {
                                                // do we have more than two items?
                                                return result.second.size() > 2;
                                            }
                                        })
                                        // Switch to the Android UI thread and run the below onNext on that thread
                                        .observeOn(AndroidSchedulers.mainThread());
                                endCardObservable.subscribe(new SimpleSubscriber<Pair<String, List<FeedItem>>>() {
                                    @Override
                                    public void onError(Throwable e) {}

                                    @Override
                                    public void onNext(Pair<String, List<FeedItem>> result) {
                                        // The end card is appended as the last page of the flip
                                        // view.
                                        SimplePostItemList postItemList = SimplePostItemList.create(DetailActivity.this, result.first, result.second, updated, currentItem, "partner_end_card");
                                        flipView.addPage(postItemList);

                                        // Incrementing the internal page count of the FlipmagView will allow us to show the correct number of pages in
                                        // the "view x of y" footer (including the end card).
                                        View view = flipView.getCurrentView().getChild();
                                        if (view instanceof FlipmagDetailView) {
                                            FlipmagDetailView flipmagView = (FlipmagDetailView) view;
                                            flipmagView.pageCounter.incrementPageCount();
                                        }
                                        endCardShown = true;
                                    }
                                });
                            }
                        }
                    });
                    moreStoriesSection.openSection(true, null, null);
                }
            }

            // Counts the first page toward maxPagesAdded.
            pagesAdded++;

            // 300 ms after setup, one neighbour is inserted after the first page and one before
            // it.
            Runnable preloadIdle = new Runnable() {
                @Override
                public void run() {
                    insertNextPage(FlipUtil.Direction.NEXT);
                    insertNextPage(FlipUtil.Direction.PREVIOUS);
                }
            };
            FlipboardManager.instance.postDelayed(300L, preloadIdle);

            setContentView(flipView);
        } else {
            // A running fetch can leave no page, and then no content view is set here.
            if (flipPage != null) {
                setContentView(flipPage.getView());
            }
        }

        // Ads are handled only when an item was requested and a flip view exists. Ads for the
        // first page are loaded off the main thread.
        if (requestedItem != null && flipView != null) {
            final int pageIndex = flipView.getCurrentViewIndex();
            Observable.just(null)
                    .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                    .observeOn(Schedulers.computation())
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            updateAd(pageIndex, true);
                        }
                    })
                    .subscribe();
            // FLIPS_IDLE and FLIP_WILL_COMPLETE events on flipmag pages are processed on a
            // computation thread. An idle event records the current page, and a will-complete
            // event tells adManager the next page. Only idle events continue to the main thread to
            // try inserting an ad.
            flipView.flipEvents.observe(new FlipUtil.Message[] {FlipUtil.Message.FLIPS_IDLE, FlipUtil.Message.FLIP_WILL_COMPLETE})
                .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                .observeOn(Schedulers.computation())
                .map(new Func1<FlipEvent, FlipEvent>() {
                    @Override
                    public FlipEvent call(FlipEvent event) {
                        if (event.page != null) {
                            View eventPage = event.page.getChild();
                            if (eventPage instanceof FlipmagDetailView) {
                                FlipmagDetailView flipmagPage = (FlipmagDetailView) eventPage;

                                // Builds the ad manager lazily if the first updateAd has not
                                // created it yet.
                                if (adManager == null) {
                                    updateAd(pageIndex, false);
                                }
                                if (event.message == FlipUtil.Message.FLIPS_IDLE) {
                                    int pageNum = flipmagPage.getCurrentPage();
                                    // Sticky: once the last flipmag page is reached, atLastPage
                                    // stays true until recordItemViewed resets it.
                                    atLastPage = atLastPage || (pageNum == flipmagPage.getPageCount() - 1);
                                    if (adManager != null) {
                                        Ad adToShow = adsByPage.get(pageNum);
                                        adManager.trackPage(pageNum, adToShow, 0);
                                        pagesSinceLastAd = adManager.pagesSinceLastAd();
                                    }
                                } else {
                                    int nextPage = flipmagPage.getNextViewIndex();
                                    if (adManager != null) {
                                        adManager.setNextPage(nextPage);
                                    }
                                }
                            }
                        }
                        return event;
                    }
                })
                .filter(new Func1<FlipEvent, Boolean>() {
                    @Override
                    public Boolean call(FlipEvent event) {
                        return event.message == FlipUtil.Message.FLIPS_IDLE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<FlipEvent>() {
                    @Override
                    public void call(FlipEvent event) {
                        tryInsertAdPage();
                    }
                })
                .subscribe();
        }

        // The section is refreshed only when online and not in offline mode.
        if (!FlipboardUtil.isOfflineMode() && NetworkManager.instance.isConnected()) {
            refreshSection();
        }

        ViewUtil.trimMovieCache();
    }

    /**
     * Tells section fragments which section and item to refresh. It runs on tablets opened from a
     * section fragment, after resume and after a page is inserted.
     */
    private void postSectionRefresh() {
        SectionRefreshEvent event = new SectionRefreshEvent(section.meta.remoteid, currentItem.id);
        SectionFragment.events.post(event);
    }

    final void tryInsertAdPage() {
        // Runs only on the main thread, and only when no flip is in progress, because it adds
        // views to the current flipmag page.
        FlipboardUtil.assertMainThread("tryInsertAdPage");
        if (flipView.getRunningFlips() == 0) {
            View currentPageView = flipView.getCurrentView().getChild();
            if (currentPageView instanceof FlipmagDetailView) {
                FlipmagDetailView flipmagPage = (FlipmagDetailView) currentPageView;
                int pageNum = flipmagPage.getCurrentPage();
                // Asks adManager for the placement due at the current flipmag page. A placement
                // with no item adds nothing.
                AdPlacement placement = adManager.takeAdPlacement(pageNum, null);

                if (placement != null && placement.item != null) {
                    int newAdPage = placement.ad.getPage();
                    int flipmagPageCount = flipmagPage.getPageCount();
                    // Example: a 10-page flipmag with the end card shown accepts an ad for page 7
                    // but skips one for page 10. Without the end card both are accepted.
                    if (!endCardShown || newAdPage < flipmagPageCount) {
                        adsByPage.put(newAdPage, placement.ad);
                        AdItemView adView = (AdItemView) View.inflate(this, R.layout.item_ad, null);

                        // A page that has not been laid out yet reports a zero size, so the screen
                        // size from FLAdManager is used instead.
                        if (currentPageView.getWidth() > 0 && currentPageView.getHeight() > 0) {
                            adView.bind(placement, currentPageView.getWidth(), currentPageView.getHeight());
                        } else {
                            Point defaultAdSize = FLAdManager.getScreenSize();
                            adView.bind(placement, defaultAdSize.x, defaultAdSize.y);
                        }

                        adView.setVideoInfo(placement.ad);
                        adView.setSectionAndItem(section, currentItem);

                        // replace any ad page already added for this page number
                        Ad ad = placement.ad;
                        FlipboardUtil.assertMainThread("FlipmagDetailView:addAdPage");
                        int adPage = ad.getPage();
                        // flipmagPage.adViews holds at most one ad view per page number.
                        if (flipmagPage.adViews.get(adPage) != null) {
                            flipmagPage.removeView(flipmagPage.adViews.get(adPage));
                            flipmagPage.adViews.remove(adPage);
                        }
                        flipmagPage.addView(adView);
                        flipmagPage.adViews.put(ad.getPage(), adView);
                    }
                }
            }
        }
    }

    /**
     * Builds a single page from extras. An image URL gives a zoomable image that closes on tap and
     * turns off swipe-back. "flipmag_show_html" loads inline HTML. "detail_open_url" loads the
     * URL, and "use_wide_viewport" (default true) sets both wide-viewport and overview mode. With
     * none of these keys, a page with a null view is returned.
     */
    private FlipPage createPageFromBundle(Bundle extras) {
        FrameLayout contentView = null;
        if (extras.containsKey("detail_image_url")) {
            swipeBackEnabled = false;
            imageUrl = extras.getString("detail_image_url");

            ImageDetailView imageView = new ImageDetailView(this, imageUrl);
            contentView = imageView;
            imageView.setOnSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    finish();
                }
            });
            // Makes finish() use the fade-out transition.
            imageDetail = true;
        } else if (extras.containsKey("flipmag_show_html")) {
            webDetailView = new WebDetailView(this);
            contentView = webDetailView;
            String html = extras.getString("flipmag_show_html");
            webDetailView.webView.loadData(html, "text/html", "utf-8");
        } else if (extras.containsKey("detail_open_url")) {
            webDetailView = new WebDetailView(this);
            contentView = webDetailView;
            String openUrl = extras.getString("detail_open_url");
            boolean useWideViewport = extras.getBoolean("use_wide_viewport", true);
            webDetailView.webView.getSettings().setUseWideViewPort(useWideViewport);
            webDetailView.webView.getSettings().setLoadWithOverviewMode(useWideViewport);
            webDetailView.loadUrl(openUrl);
        }
        return new FlipPageView(contentView);
    }

    private static void markItemRead(FeedItem item, Section section) {
        // Only readable items that are not yet read are marked, so repeated flips to the same item
        // do not mark it again.
        if (item != null && item.canRead && !item.isRead) {
            FlipboardManager.instance.markRead(section, item);
            FlipboardManager.instance.markRead(section, null);
        }
    }

    public static void logItemEnter(FeedItem item, Section section, String source) {
        // Static, so other screens can log the same event. A null item logs nothing.
        if (item != null) {
            UsageEvent event = FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.enter, section, item, null)
                    .set(UsageEvent.CommonEventData.nav_from, source);
            event.submit();
        }
    }

    /**
     * success is set to 1 only when the reader reached the end. time_spent and page_num are set
     * only when positive, so a zero means the field is left out.
     */
    public static void logItemViewed(FeedItem item, Section section, boolean scrolledToEnd,
                                     int flipCount, int totalPages, long timeSpent, String source) {
        if (item != null) {
            UsageEvent event = FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.viewed, section, item, null);
            if (scrolledToEnd) {
                event.set(UsageEvent.CommonEventData.success, 1);
            }
            event.set(UsageEvent.CommonEventData.flip_count, flipCount)
                    .set(UsageEvent.CommonEventData.nav_from, source);
            if (timeSpent > 0) {
                event.set(UsageEvent.CommonEventData.time_spent, timeSpent);
            }
            if (totalPages > 0) {
                event.set(UsageEvent.CommonEventData.page_num, totalPages);
            }
            event.submit();
        }
    }

    /**
     * Logs the viewed event for an item, then resets the counters so timing and flip counting
     * start fresh for the next item. Both arguments must be non-null or nothing happens.
     */
    private void recordItemViewed(FeedItem item, View pageView) {
        if (item != null && pageView != null) {
            int totalPages = 0;
            // Only flipmag pages report a page count. Other pages log zero, and logItemViewed
            // drops a zero.
            if (pageView instanceof FlipmagDetailView) {
                FlipmagDetailView flipmagView = (FlipmagDetailView) pageView;
                totalPages = flipmagView.getPageCount();
            }

            // Example: 5000 ms banked and a resume 3000 ms ago gives 8000 ms.
            long timeSpent = timeSpentMs + SystemClock.elapsedRealtime() - resumeTime;
            // Values above 12 hours or below zero are logged as unwanted and sent as 0, which
            // logItemViewed then omits.
            if (timeSpent > 12 * DateUtils.HOUR_IN_MILLIS || timeSpent < 0) {
                Log.main.warning("time_spent on item_viewed event is too high/low to be accurate");
                UsageLogger.log(UsageEvent.EventAction.unwanted, "invalid_time_spent_on_item_viewed");
                timeSpent = 0;
            }
            logItemViewed(item, section, atLastPage, flipsSinceView, totalPages, timeSpent, sourceExtra);
            atLastPage = false;
            flipsSinceView = 1;
            timeSpentMs = 0;
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * With a social bar and an item that has an id, the social bar is filled in, using the
     * containing album when there is one. Otherwise a plain toolbar gets item actions or a
     * save-image entry. Both paths add the back-to-origin control for stream launches.
     */
    public static void configureToolbars(View detailView, FeedItem detailItem, final DetailActivity activity) {
        if (detailItem != null && detailItem.id != null && detailView.findViewById(R.id.social_bar) != null) {
            SocialBarTablet socialBar = (SocialBarTablet) detailView.findViewById(R.id.social_bar);
            // find the group item that contains this item
            String itemId = detailItem.id;
            FeedItem matchedItem = null;
            // Makes sure the section has items before the group search below walks them.
            activity.section.fetchItemsIfEmpty();
            Iterator<FeedItem> iterator = activity.section.items.iterator();
            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                if (item.items != null && !item.items.isEmpty()) {
                    Iterator<FeedItem> childIterator = item.items.iterator();
                    // Stops at the first child whose id matches. The outer loop then stops too, so
                    // matchedItem is the first group in section order that contains the item.
                    while (true) {
                        if (!childIterator.hasNext()) {
                            break;
                        }
                        FeedItem child = childIterator.next();
                        if (child.id != null && child.id.equals(itemId)) {
                            matchedItem = item;
                            break;
                        }
                    }
                    if (matchedItem != null) {
                        break;
                    }
                }
            }

            // Only an album group replaces the item. A non-album group match keeps the item
            // itself.
            if (matchedItem != null && matchedItem.isAlbum()) {
                detailItem = matchedItem;
            }
            socialBar.item = detailItem;
            socialBar.primaryItem = socialBar.item.getPrimaryItem();
            // The social bar works with the original of the primary item when there is one.
            if (socialBar.primaryItem.original != null) {
                socialBar.primaryItem = socialBar.primaryItem.original;
            }
            socialBar.section = activity.section;
            // Items with no social context and not from the reader service use the "flipboard"
            // service config. Others use the config for the primary item's service.
            if (!detailItem.hasSocialContext() && !detailItem.isGoogleReaderItem()) {
                socialBar.service = FlipboardManager.instance.getConfigService("flipboard");
            } else {
                socialBar.service = FlipboardManager.instance.getConfigService(socialBar.primaryItem.service);
            }

            socialBar.primaryItem.addObserver(socialBar);
            socialBar.originalItem = socialBar.primaryItem.getOriginal();
            socialBar.originalItem.addObserver(socialBar);
            socialBar.showCounts(socialBar);

            socialBar.toolbar = (FLToolbar) socialBar.findViewById(R.id.toolbar);
            socialBar.toolbar.setVertical(false, false); // Fake vertical toolbar as horizontal

            String usageSource = "detail";

            FeedItem viewItem = socialBar.item.getPrimaryItem().getOriginal();
            socialBar.toolbar.addItemActions(socialBar.section, viewItem, true, true, socialBar.item, usageSource);

            FeedActivity feedContext = (FeedActivity) socialBar.getContext();
            FeedActivity.bindItemMenu(socialBar.toolbar, socialBar.item, socialBar.section, feedContext);

            if (activity.launchedBySstream && activity.originSection != null) {
                Section originSection = activity.originSection;
                String sourceExtra = activity.sourceExtra;
                String buttonTitle = activity.flipboardButtonTitle;
                Button backToFlipboardButton = (Button) socialBar.findViewById(R.id.back_to_flipboard_button);
                backToFlipboardButton.setVisibility(View.VISIBLE);
                // An explicit button title from the intent wins, and the origin section's title is
                // used otherwise.
                String flipboardButtonTitle = buttonTitle != null ? buttonTitle : originSection.getTitle();
                if (flipboardButtonTitle == null) {
                    flipboardButtonTitle = originSection.getTitle();
                }
                backToFlipboardButton.setText(flipboardButtonTitle);
                backToFlipboardButton.setOnClickListener(new SocialBarTablet.BackToFlipboardListener(socialBar, originSection, sourceExtra));
            }

        } else if (detailView.findViewById(R.id.toolbar) != null) {
            FLToolbar toolbar = (FLToolbar) detailView.findViewById(R.id.toolbar);
            Menu menu = toolbar.getMenu();
            // A requested item gets its full action set. An image-only screen gets a single
            // save-image entry.
            if (activity.requestedItem != null) {
                configureToolbar(toolbar, activity);
            } else if (activity.imageUrl != null) {
                menu.add(0, R.id.menu_save_image, 0, R.string.save_image_to_device);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_save_image) {
                            // ImageSaver works on feed items, so a synthetic one carries the image
                            // URL as both its large image and its source URL.
                            FeedItem imageItem = new FeedItem("synthetic-client-unknown-item-type");
                            imageItem.image = new Image();
                            imageItem.image.largeURL = activity.imageUrl;
                            imageItem.sourceURL = activity.imageUrl;
                            ImageSaver.saveImage(activity, imageItem, activity.section);
                            return true;
                        }
                        return false;
                    }
                });
            }

            if (activity.launchedBySstream && activity.originSection != null) {
                toolbar.addBackToApp(activity.originSection, activity.sourceExtra, activity.flipboardButtonTitle);
            }

            // The social bar is hidden only when there is no item to show in it.
            boolean gone = detailItem == null;
            SocialBarTablet socialBar = (SocialBarTablet) detailView.findViewById(R.id.social_bar);
            if (socialBar != null && gone) {
                socialBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Always returns true. The menu is refreshed even when no item was requested.
     */
    public static boolean configureToolbar(FLToolbar toolbar, final DetailActivity activity) {
        if (activity.requestedItem != null) {
            FeedItem viewItem = activity.requestedItem.getPrimaryItem();
            toolbar.addItemActions(activity.section, viewItem, true, true, activity.requestedItem, "detail");
            bindItemMenu(toolbar, activity.requestedItem, activity.section, activity);
        }

        toolbar.updateMenu();
        return true;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int finalFlips = flipCount;
        if (flipView != null) {
            // The item id is saved only when a flip view exists, since only then can the reader
            // have moved to another item.
            if (currentItem != null && currentItem.id != null) {
                outState.putString("extra_current_item", currentItem.id);
            }
            finalFlips += flipView.flipCount;
        }

        if (currentItem != null) {
            // The JSON copy is read back in onCreate when the section no longer holds the item.
            outState.putString("state_item_json", JsonUtil.toJson(currentItem));
        }
        outState.putInt("extra_flipcount", finalFlips);
    }

    /**
     * Picks a page in this order: a magazine URL with metering access, an image, a video, RSS text
     * with a base URL, and finally a web page. A null item gives null. The RSS case with no
     * template opens the source URL elsewhere, finishes, and returns null.
     */
    final FlipPage createPageForItem(FeedItem item) {
        FlipPage flipPage = null;
        if (item != null) {
            View contentView = null;
            MeteringHelper.AccessType meteringAccessType = MeteringHelper.getAccessType(this, item);
            if (item.sourceMagazineURL != null &&
                    meteringAccessType != MeteringHelper.AccessType.NONE) {
                String partnerId = null;
                if (section != null) {
                    partnerId = section.meta.partnerId;
                }
                // With the preference off, which is the default, the original flipmag view is used
                // and usesFlipmag is set. Otherwise the second variant is used and usesFlipmag is
                // left as it is.
                if (!FlipboardManager.instance.sharedPreferences.getBoolean("flipmag2_enabled", false)) {
                    FlipmagDetailView flipmagView = new FlipmagDetailView(this, item, partnerId);
                    usesFlipmag = true;
                    flipPage = flipmagView;
                } else {
                    flipPage = new Flipmag2DetailView(this, item);
                }
            } else if (item.isImage()) {
                swipeBackEnabled = false;
                if (FlipboardApplication.instance.isTablet &&
                        itemIds != null && !itemIds.isEmpty()) {
                    ImageDetailTabletView imageView = (ImageDetailTabletView) View.inflate(this, R.layout.detail_item_image_tablet, null);
                    imageView.setItem(item);
                    flipPage = new FlipPageView(imageView);
                } else {
                    ImageDetailView imageView = new ImageDetailView(this, item);
                    imageView.setOnSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                        @Override
                        public void onSingleTapConfirmed() {
                            finish();
                        }
                    });
                    flipPage = new FlipPageView(imageView);
                    imageDetail = true;
                }

            } else if (item.isVideo()) {
                VideoDetailView videoView = (VideoDetailView) View.inflate(this, R.layout.detail_item_video, null);
                videoView.setItem(item);
                flipPage = new FlipPageView(videoView);
            } else if (item.rssText != null && item.rssBaseURL != null) {
                // A stored "override_rss_html" preference wins over the configured template URL.
                String templateURL = flipboardManager.sharedPreferences.getString("override_rss_html", flipboardManager.getConfig().FeedTemplateHTMLURLString);
                if (templateURL == null) {
                    Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL));
                    // Opens the source URL with an app that can handle it, or with the in-app web
                    // page helper when none can.
                    if (IntentUtil.canResolve(this, newIntent)) {
                        startActivity(newIntent);
                    } else {
                        FlipboardUtil.openWebPage(this, item.sourceURL, item.sectionID);
                    }
                    finish();
                } else {
                    contentView = new RssDetailView(this, item);
                    flipPage = new FlipPageView(contentView);
                }
            } else {
                webDetailView = new WebDetailView(this, item);
                flipPage = new FlipPageView(webDetailView);
            }
        }
        return flipPage;
    }

    private View getCurrentPageView() {
        // Returns null when there is no flip view or the current index is past the last page.
        if (flipView == null || flipView.getCurrentViewIndex() >= flipView.getNumberOfPages()) {
            return null;
        }
        return flipView.getViewAt(flipView.getCurrentViewIndex());
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenShapeChanged();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Detaches this activity's ad listener and notifies the ad manager before the activity
        // goes away.
        if (adManager != null) {
            if (adListener != null) {
                adManager.removeListener(adListener);
                adListener = null;
            }
            adManager.markPageFailed(-1, false);
        }

        View currentPageView = null;
        if (flipView != null) {
            int totalWidth = flipView.getWidth();
            int totalHeight = flipView.getHeight();

            // A size event is sent only after the flip view has been laid out with a non-zero
            // size.
            if (totalWidth > 0 && totalHeight > 0) {
                UsageEvent event = FlintAdHelper.createSizeEvent(totalWidth, totalHeight, "detail");
                if (event != null) {
                    event.submit();
                }
            }

            int index = flipView.getCurrentViewIndex();
            if (flipView.getNumberOfPages() > index) {
                currentPageView = flipView.getViewAt(index);
            }
        }
        // The time up to onPause is already banked, so none is counted since.
        resumeTime = SystemClock.elapsedRealtime();
        // Logs the view of the page the reader was on when the activity ended.
        recordItemViewed(currentItem, currentPageView);

        String usageType = null;
        if (openedTos) {
            usageType = "tos";
        } else if (openedPrivacyPolicy) {
            usageType = "privacy_policy";
        } else if (openedForgotPassword) {
            usageType = "forget_username_pwd";
        }
        if (usageType != null) {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, usageType)
                    .submit();
        }

        if (webDetailView != null && webDetailView.getWebView() != null) {
            // Loading a blank page stops the web content from running after the activity is gone.
            webDetailView.getWebView().loadUrl("about:blank"); // unload the page
        }

        // backgroundBitmap is static, so clearing it here releases the bitmap once this activity is
        // gone.
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }
    }

    /**
     * Returns the flip count, active time and current item to the caller.
     */
    @Override public void finish() {
        // Result flips are flipCount + 1, plus the flip view's count. For example, 2 stored and 3
        // in the flip view give 6.
        Intent resultData = new Intent();
        int finalFlips = flipCount + 1;
        resultData.putExtra("usage_intent_extra_flipcount", flipView != null ? finalFlips + flipView.flipCount : finalFlips);
        // The final item id is returned only when neighbour ids were passed, so the caller can
        // tell which item the reader ended on.
        if (itemIds != null && !itemIds.isEmpty() && currentItem != null && currentItem.id != null) {
            resultData.putExtra("extra_result_item_id", currentItem.id);
        }
        long finalActiveTime = activeTimeMillis;
        // If the activity is still resumed, the time since resumeTimeMillis is added. Child time
        // from onActivityResult is then added on top.
        if (resumeTimeMillis > 0) {
            finalActiveTime += System.currentTimeMillis() - resumeTimeMillis;
        }

        resultData.putExtra("extra_result_active_time", finalActiveTime + extraActiveTime);
        if (getCurrentPageView() instanceof FlipmagDetailView) {
            resultData.putExtra("extra_result_is_flipmag", true);
        }
        resultData.putExtra("pages_since_last_ad", pagesSinceLastAd);
        // Result code 3 carries all the usage extras above.
        setResult(3, resultData);
        super.finish();
        if (imageDetail) {
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add any usage data returned by a child activity to this one.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The keys match those written by finish(), so nested detail screens add their
                // usage to this one.
                extraActiveTime += extras.getLong("extra_result_active_time", 0);
                flipCount += extras.getInt("usage_intent_extra_flipcount", 0);
            }
        }
    }

    /**
     * Return the url of the current item's article, if it has one
     */
    @Override final protected String getSourceUrl() {
        if (currentItem != null && currentItem.article != null && currentItem.article.url != null) {
            return currentItem.article.url;
        }
        return super.getSourceUrl();
    }

    /**
     * Returns true for every trackball event, so none reaches the views.
     */
    @Override public boolean onTrackballEvent(MotionEvent event) {
        // consume trackball events
        return true;
    }

    @Override public boolean dispatchTrackballEvent(MotionEvent event) {
        // consume trackball events
        return true;
    }


    @Override public boolean dispatchTouchEvent(MotionEvent event) {

        // Tablet multi-page screens support pinch-to-close. Example: the fingers start 400 px
        // apart and are now 300 px apart, so the page scales to 0.75. Lifting a finger at up to
        // 440 px (1.1×), with at most two fingers used, closes the screen.
        if (FlipboardApplication.instance.isTablet && !singlePage) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                maxPointerCount = event.getPointerCount();
            } else {
                maxPointerCount = Math.max(event.getPointerCount(), maxPointerCount);
            }

            int pointerAction = event.getAction();
            if (event.getPointerCount() == 2) {
                float dx = Math.abs(event.getX(0) - event.getX(1));
                float dy = Math.abs(event.getY(0) - event.getY(1));
                double dist = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                ViewGroup content = (ViewGroup) getContentFrame();
                // Without a laid-out content child there is nothing to scale, so the event is not
                // handled.
                if (content == null || content.getChildCount() == 0) {
                    return false;
                }

                View viewToScale = content.getChildAt(0);
                // backgroundBitmap is static and is cleared in onDestroy, so it is only drawn while it
                // is still set.
                if (openedFromSectionFragment && backgroundBitmap != null) {
                    // show the saved bitmap behind the scaled page
                    content.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
                }

                if (pinchStartDistance > 0) {
                    float scale = (float) (dist / pinchStartDistance);
                    // The scale is capped at 1, so spreading the fingers never enlarges the page.
                    scale = Math.min(1, scale);
                    viewToScale.setScaleX(scale);
                    viewToScale.setScaleY(scale);
                }

                // second pointer down
                if (pointerAction == MotionEvent.ACTION_DOWN ||
                        pointerAction == (MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
                    pinchStartDistance = dist;
                }

                if (pointerAction == MotionEvent.ACTION_UP ||
                        (pointerAction & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
                    if (pinchStartDistance > 0 && dist <= pinchStartDistance * 1.1 &&
                            maxPointerCount == 2) {
                        // In-app launches finish with the fade-out transition. Other launches use
                        // closeScreen().
                        if (openedFromApp) {
                            imageDetail = true;
                            finish();
                        } else {
                            closeScreen();
                        }
                        return true;
                    }
                    // A release that does not close the screen ends the pinch, so the next
                    // two-finger touch measures a new start distance.
                    pinchStartDistance = 0;
                }
            }
        } else if (webDetailView != null) {
            // swipeBackEnabled becomes true when there is no web view, when the web view is
            // scrolled fully left, or when more than one finger is down.
            swipeBackEnabled = webDetailView.getWebView() == null ||
                    webDetailView.getWebView().getScrollX() == 0 || event.getPointerCount() > 1;
        }
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.main.warning("%-E", e);
        }
        return false;
    }

    @Override public void startActivity(Intent intent) {
        if (intent.getAction() != null &&
                intent.getAction().equals(Intent.ACTION_VIEW) &&
                intent.getCategories() != null &&
                intent.getCategories().contains(Intent.CATEGORY_BROWSABLE) &&
                intent.getDataString() != null &&
                intent.getDataString().contains("flipmag://")) {

            // block flipmag:// links
            return;
        }
        super.startActivity(intent);
    }

    /**
     * Called after a flip. A new item on the current page is marked read and logged as entered,
     * the previous page is logged as viewed, and ads reload for the new index. Staying on the same
     * item only adds to flipsSinceView. Pages without an item, such as interstitials, skip the
     * item logic but still allow preloading.
     */
    public final void onPageFlipped(final FlipUtil.Direction direction) {
        if (flipView != null) {
            View view = getCurrentPageView();
            FeedItem newItem = null;
            if (view != null &&
                    // not a interestitial || roadblock
                    view instanceof ItemPage) {
                newItem = ((ItemPage) view).getItem();
            }

            boolean itemIsSameAsCurrent = false;
            if (newItem != null) {
                if (newItem.equals(currentItem)) {
                    flipsSinceView++;
                    itemIsSameAsCurrent = true;
                } else {
                    // differs from current item, send a detailview_item message
                    FeedItem oldItem = currentItem;
                    currentItem = FeedItemHelper.resolveItem(newItem);
                    final int index = flipView.getCurrentViewIndex();
                    // The page left behind is one index back in the flip direction. It is null
                    // when that index is out of range.
                    int oldIndex = direction == FlipUtil.Direction.NEXT ? index - 1 : index + 1;
                    View oldView = flipView != null && flipView.getNumberOfPages() > oldIndex && oldIndex >= 0 ?
                            flipView.getViewAt(oldIndex) :
                            null;

                    markItemRead(currentItem, section);
                    recordItemViewed(oldItem, oldView);
                    logItemEnter(newItem, section, sourceExtra);
                    MeteringHelper.c(this, newItem);
                    Observable.just(null)
                            .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                            .observeOn(Schedulers.computation())
                            .doOnNext(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    updateAd(index, true);
                                }
                            })
                            .subscribe();
                }
            }

            if (!itemIsSameAsCurrent) {
                int index = flipView.getCurrentViewIndex();
                int numPages = flipView.getNumberOfPages();
                log.debug("Number of pages: %d, current index: %d", numPages, index);
                // Example: four pages, flipping NEXT to index 3 gives 0 pages to the edge, and 0 <
                // preloadPages loads another page. At index 2 it gives 1, which does not load with
                // the default preloadPages of 1. Flipping PREVIOUS loads only at index 0.
                int pagesToEdge = direction == FlipUtil.Direction.NEXT ?
                        numPages - index - 1 :
                        index;
                log.debug("Direction: %s, pagesToEdge: %d", direction, pagesToEdge);
                boolean moreThanHalfToWalk = direction == FlipUtil.Direction.NEXT &&
                        pagesToEdge < preloadPages &&
                        flipView.getNumberOfPages() > 0;
                boolean atEdge = direction == FlipUtil.Direction.PREVIOUS &&
                        pagesToEdge <= 0;
                if ((moreThanHalfToWalk || atEdge) && pagesAdded <= maxPagesAdded) {
                    // kick off check if we need to preload next item in the direction we are flipping
                    flipboardManager.postOnMainThread(new Runnable() {
                        @Override public void run() {
                            insertNextPage(direction);
                        }
                    });
                } else {
                    log.info("Not loading more");
                }
            }
        }
    }

    /**
     * Adds the neighbour item in the given direction at that end of the flip view. It scans from
     * that end inward for the outermost item page, takes the next or previous id from itemIds, and
     * appends (-1) or prepends (0) a page. On metered content an interstitial or roadblock can
     * take the neighbour's place.
     */
    final void insertNextPage(FlipUtil.Direction direction) {
        FeedItem next = null;
        int toInsert = -1;
        int numPages = flipView.getNumberOfPages();
        int i = direction == FlipUtil.Direction.PREVIOUS ? 0 : numPages - 1;
        boolean sawCurrent = false;
        int adjusted = -1;
        while (!sawCurrent && i >= 0 && i < numPages) {
            View current = flipView.getViewAt(i);

            // A roadblock at the edge stops the scan with no item found, so nothing is ever added
            // past a roadblock.
            if (current instanceof RoadBlock) {
                break;
            }

            if (current instanceof ItemPage) {
                FeedItem item = ((ItemPage) current).getItem();
                sawCurrent = true;
                int index = itemIds.indexOf(item.id);
                adjusted = index + (direction == FlipUtil.Direction.NEXT ? 1 : -1);
            } else {
                if (direction == FlipUtil.Direction.NEXT) {
                    i--;
                } else {
                    i++;
                }
            }
        }
        if (adjusted >= 0 && adjusted < itemIds.size()) {
            next = section.findItemById(itemIds.get(adjusted));
        }
        toInsert = direction == FlipUtil.Direction.NEXT ? -1 : 0;

        // A blocking page is added only if the current page is not already one. COUNTED access
        // gives an interstitial and NONE gives a roadblock; any other access type inserts the item
        // itself.
        if (next != null && meteredContent) {
            View current = flipView.getViewAt(flipView.getCurrentViewIndex());
            if (!(current instanceof Interstitial) && !(current instanceof RoadBlock)) {
                // We have not shown a blocking view yet, so show the appropriate one
                MeteringHelper.AccessType type = MeteringHelper.getAccessType(this, next);
                if (type == MeteringHelper.AccessType.COUNTED) {
                    Interstitial interstitial = (Interstitial) View.inflate(this, R.layout.nyt_interstitial, null);

                    String sectionTitle = section.getTitle();
                    interstitial.a.setText(next.getTitle());
                    interstitial.b.setText(sectionTitle);
                    interstitial.g = next.contentService;

                    // dateCreated is in seconds, and formatDateTime needs milliseconds.
                    String time = String.valueOf(DateUtils.formatDateTime(interstitial.getContext(),
                            next.dateCreated * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                    ConfigService service = FlipboardManager.instance.getConfigService(interstitial.g);
                    ImageLoader.with(interstitial.getContext()).load(service.meteringInterstitialBackgroundUrl)
                            .into(interstitial.d);
                    String meteredText = MeteringHelper.b(service);
                    if (meteredText != null) {
                        interstitial.f = MeteringHelper.b(interstitial.getContext(), interstitial.g);
                        interstitial.e.setText(Format.format(meteredText, interstitial.f, service.meteringMaxArticleCountPerSession, service.displayName()));
                    }
                    String loginText = Format.format(interstitial.getResources().getString(R.string.sign_in_link_format), service.displayName());
                    interstitial.h.setText(loginText);

                    String author = next.getAuthorDisplayName();
                    if (author != null) {
                        interstitial.c.setText(author + " | " + time.toUpperCase());
                    } else {
                        interstitial.c.setText(time.toUpperCase());
                    }

                    ImageLoader.with(interstitial.getContext()).load(service.meteringPartnerLogo).into(interstitial.serviceLogo);
                    interstitial.serviceLogo.setTag(interstitial.g);
                    flipView.addPage(toInsert, new FlipPageView(interstitial), null);

                    // don't insert the next item after a blocking page
                    next = null;
                } else if (type == MeteringHelper.AccessType.NONE) {
                    final RoadBlock roadBlock = (RoadBlock) View.inflate(this, R.layout.nyt_roadblock, null);
                    roadBlock.setService(next.contentService);
                    flipView.addPage(toInsert, new FlipPageView(roadBlock), null);

                    // don't insert the next item after a blocking page
                    next = null;
                }
            }
        }

        if (next != null) {
            flipView.addPage(toInsert, createPageForItem(next), null);
            // Only real item pages count toward maxPagesAdded. Blocking pages do not.
            pagesAdded++;
            numPages = flipView.getNumberOfPages();

            if (FlipboardApplication.instance.isTablet && openedFromSectionFragment) {
                postSectionRefresh();
            }
            int index = flipView.getCurrentViewIndex();
            log.debug("Number of pages: %d, current index: %d", numPages, index);
        } else {
            log.info("No next item");
        }
    }

    @Override protected final void applyOrientation() {
        // Flipmag pages follow the base orientation rule, except on one device model where they
        // are locked to portrait. All other pages follow the user's rotation setting.
        if (usesFlipmag) {
            boolean kindleModel = Build.MANUFACTURER.toLowerCase().contains("amazon") &&
                    Build.MODEL.toLowerCase().equals("kftt");
            if (kindleModel) {
                // flipmags on this Kindle model are locked to portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.applyOrientation();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public void onCloseCornerPressed(View view) {
        closeScreen();
    }

    public void onDetailImageClicked(View v) {
        // Offline, the click is ignored because the media would need the network.
        if (FlipboardManager.instance.isOffline() || FlipboardManager.instance.isOfflineMode()) {
            return;
        }

        if (v.getTag() instanceof FeedItem) {
            FeedItem item = (FeedItem) v.getTag();
            // Images open in DetailActivityStayOnRotation and videos in a player activity, both
            // with request code 101. Their usage results come back through onActivityResult.
            if (item.isImage()) {
                Intent intent = new Intent(this, DetailActivityStayOnRotation.class);
                intent.putExtra("extra_current_item", item.getIdString());
                intent.putExtra("sid", section.meta.remoteid);
                startActivityForResult(intent, 101);
            } else if (item.isVideo()) {
                final String service = item.videoService;
                // The in-app player is used only when the helper allows it and the service is
                // "youtube". The video id comes from the "v" query parameter of the site URL, or
                // of the source URL when there is no site URL.
                if (YouTubeHelper.canPlayInApp() && service != null && service.equals("youtube")) {
                    String videoSourceURL = item.videoSiteURL != null ? item.videoSiteURL : item.sourceURL;
                    Uri uri = Uri.parse(videoSourceURL);
                    String videoId = uri.getQueryParameter("v");
                    Intent intent = new Intent(this, YouTubePlayerActivity.class);
                    intent.putExtra("youtube_video_id", videoId);
                    intent.putExtra("extra_current_item", item.getIdString());
                    intent.putExtra("sid", section.meta.remoteid);
                    intent.putExtra("fromInsideitem", true);
                    YouTubeHelper.log.info("starting youtube player activity");
                    startActivityForResult(intent, 101);
                } else {
                    VideoUtil.playVideo(this, item, section.meta.remoteid, false);
                }
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();

        // Banks the time since resume so that time spent while paused is not counted.
        timeSpentMs += SystemClock.elapsedRealtime() - resumeTime;

        // leave the detail activity when a roadblock or interstitial is showing
        if (flipView != null && flipView.getNumberOfPages() > 0 && meteredContent) {
            View current = flipView.getViewAt(flipView.getCurrentViewIndex());
            if (current instanceof RoadBlock || current instanceof Interstitial) {
                finish();
            }
        }

        // Web views are paused and resumed only when the manager allows it.
        if (FlipboardManager.canPauseWebViews) {
            if (webDetailView != null && webDetailView.getWebView() != null) {
                webDetailView.getWebView().onPause();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Restarts timing, which onPause banked into timeSpentMs.
        resumeTime = SystemClock.elapsedRealtime();

        // Without a flip view the index is 0, and updateAd returns without doing anything.
        final int pageIndex = flipView != null ? flipView.getCurrentViewIndex() : 0;
        Observable.just(null)
                .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        updateAd(pageIndex, true);
                    }
                })
                .subscribe();

        if (FlipboardManager.canPauseWebViews) {
            if (webDetailView != null && webDetailView.getWebView() != null) {
                webDetailView.getWebView().onResume();
            }
        }

        if (FlipboardApplication.instance.isTablet && openedFromSectionFragment) {
            postSectionRefresh();
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        if (flipView != null) {
            // onCreate has already run, so a multi-page screen has its flip view and receives the
            // restored count plus one. Otherwise the count goes into flipCount.
            flipView.flipCount = savedState.getInt("extra_flipcount") + 1;
        } else {
            flipCount = savedState.getInt("extra_flipcount") + 1;
        }
    }

    @Override public void onBackPressed() {
        // Before closing, a web page that can still go back handles the key. Then the top
        // back-stack fragment is removed. Only then does the activity close.
        // A single web page is held in a FlipPageView, so the web view is the one kept in
        // webDetailView.
        WebDetailView webPage;
        if (singlePage) {
            webPage = webDetailView;
        } else {
            webPage = getCurrentPageView() instanceof WebDetailView ? (WebDetailView) getCurrentPageView() : null;
        }

        // goBack returns true when the web page consumed the back step.
        if (webPage != null && webPage.goBack()) {
            // a webpage capable of going back was found, don't let the activity navigate back
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            int where = getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry fragmentData = getSupportFragmentManager().getBackStackEntryAt(where);
            // The top entry's fragment is looked up by the entry's name. If no fragment has that
            // tag, normal back handling runs instead.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentData.getName());
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                getSupportFragmentManager().popBackStack();
                return;
            }
        }

        super.onBackPressed();
    }

    public void onShareClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem) {
            FeedItem item = (FeedItem) view.getTag();
            FeedItemActions.share(this, section, item, "detail");
        }
    }

    /**
     * Makes sure an ad manager exists for the current item, registers the single AD_RECEIVED
     * listener, optionally loads ads for the page index, and records the current flipmag page as
     * seen. It does nothing without an item or a flip view.
     */
    final void updateAd(int pageIndex, boolean shouldLoad) {
        FeedItem item = currentItem;
        if (item != null && flipView != null) {
            shouldLoad = putFlipmagAdManager(pageIndex, shouldLoad, item);

            ResultListener observer = null;
            if (adListener == null) {
                synchronized (adLock) {
                    // The second null check inside the lock ensures that only one caller creates
                    // and registers the listener.
                    if (adListener == null) {
                        adListener = observer = new ResultListener() {
                            @Override
                            public void onResult(Object sourceObject, final Object message, Object result) {
                                Ad ad = (Ad) result;
                                switch ((FLAdManager.Message) message) {
                                case AD_RECEIVED:
                                    FLAdManager.log.debug("AD_RECEIVED callback with offset %s", ad.min_pages_before_shown);
                                    // Ad views must be added on the main thread, so the insertion
                                    // is posted there.
                                    FlipboardManager.instance.postOnMainThread(new Runnable() {
                                        @Override public void run() {
                                            tryInsertAdPage();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                                }
                            }
                        };
                    }
                }
            }
            // Only the call that created the listener registers it, so the manager gets it exactly
            // once.
            if (observer != null) {
                adManager.addListener(observer);
            }

            if (shouldLoad) {
                // Passing pagesSinceLastAd lets the manager space new ads from the last one shown.
                adManager.loadAds(pageIndex, pagesSinceLastAd);
            }

            View currentPageView = flipView.getCurrentView().getChild();
            if (currentPageView instanceof FlipmagDetailView) {
                FlipmagDetailView flipmagView = (FlipmagDetailView) currentPageView;
                int pageNum = flipmagView.getCurrentPage();
                Ad adToShow = adsByPage.get(pageNum);
                // Showing the current page's stored ad updates adManager.pagesSinceLastAd(), which becomes
                // the count handed back in finish().
                adManager.trackPage(pageNum, adToShow, 0);
                pagesSinceLastAd = adManager.pagesSinceLastAd();
            }
        }
    }

    /**
     * Decides whether ads should load. With a manager and shouldLoad, it detaches the listener and
     * replaces the manager with one for the item. With a manager and no shouldLoad, it keeps
     * everything and returns false. With no manager, it creates one and returns true, or false if
     * another thread created one first.
     */
    private boolean putFlipmagAdManager(int pageIndex, boolean shouldLoad, FeedItem item) {
        if (adManager != null) {
            if (shouldLoad) {
                synchronized (adLock) {
                    if (adListener != null) {
                        adManager.removeListener(adListener);
                        adListener = null;
                    }

                    // detach the previous listener and release the old ad manager
                    adManager.markPageFailed(-1, false);
                    adManager = FLAdManager.forItem(section.meta.remoteid, item);
                }
            }
        } else {
            synchronized (adLock) {
                if (adManager == null) {
                    adManager = FLAdManager.forItem(section.meta.remoteid, item);
                    shouldLoad = true;
                } else {
                    shouldLoad = false;
                }
            }
        }
        return shouldLoad;
    }

    /**
     * Usage events from this screen are named "item".
     */
    @Override public final String getUsageName() {
        return "item";
    }
    /**
     * The items of this screen are the current item alone.
     */
    @Override public final List<FeedItem> getItems() {
        return Collections.singletonList(currentItem);
    }
}
