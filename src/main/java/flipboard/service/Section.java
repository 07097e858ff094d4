package flipboard.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.ContentDrawerActivity;
import flipboard.toolbox.rx.EventBus;

import flipboard.model.ContentDrawerListItem;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.remoteservice.RemoteSectionService;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.util.SectionListener;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A section the user can open: a feed, topic or service timeline, named by its id.
 */
public class Section implements ContentDrawerListItem {

    public String sectionId;
    public String title;
    /**
     * The service the section comes from; null for Flipboard's own sections.
     */
    public String service;
    public String imageUrl;
    public boolean isPrivate;
    public final Meta meta = new Meta();
    /**
     * The items of the feed that are loaded.
     */
    public transient List<FeedItem> items = new ArrayList<>();
    /**
     * The sections inside this one (a topic's subtopics), from the server.
     */
    public transient List<FeedSectionLink> subsections;
    /**
     * A profile's figures (magazines, followers, favorites), from the server.
     */
    public transient List<flipboard.model.Metric> profileMetrics;
    /**
     * The open invite to contribute to the section (a magazine) that came with the last fetch.
     */
    public transient flipboard.model.Invite invite;
    /**
     * The item stream of the section screen: refreshes and items loaded after them.
     */
    public final transient EventBus<SectionMessage> itemEvents = new EventBus<>();
    /**
     * Where the next page of items starts, or null when the server has no more.
     */
    private transient String nextPageKey;
    private transient boolean invisible;
    private transient boolean needsRefresh;
    private transient boolean loaded;
    private final transient List<ResultListener<Section, Message, Object>> observers = new CopyOnWriteArrayList<>();

    /**
     * What observers hear of a fetch: it started (with TRUE when the items are fetched anew), and
     * it ended.
     */
    public enum SectionItemMessage {
        REFRESH_ENDED, NEW_ITEM, LOAD_MORE_ENDED
    }

    public enum Message {
        IN_PROGRESS(false), END_UPDATE(true);

        public final boolean isEndMessage;

        Message(boolean isEndMessage) {
            this.isEndMessage = isEndMessage;
        }
    }

    public Section(String sectionId, String title, String service, String imageUrl, boolean isPrivate) {
        this.sectionId = sectionId;
        this.title = title;
        this.service = service;
        this.imageUrl = imageUrl;
        this.isPrivate = isPrivate;
        meta.remoteid = sectionId;
    }

    public Section(FeedSectionLink link) {
        this(link.remoteid, link.title, null, null, false);
    }

    /**
     * What the server knows the section by, and the partner whose content it is.
     */
    public static class Meta {
        public String remoteid;
        public String partnerId;
        /**
         * The section's items are numbered (a list of the best).
         */
        public boolean enumerated;
        /**
         * The user whose profile the section is, when it is one.
         */
        public String userid;
        public boolean isMagazine;
    }

    public String sectionId() {
        return sectionId;
    }

    public String service() {
        return service;
    }

    public String title() {
        return title;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public boolean isSameSection(String otherSectionId) {
        return sectionId.equals(otherSectionId);
    }

    /**
     * What observers of the section's fetches are added to: the section itself.
     */
    public Section getObservable() {
        return this;
    }

    public void addObserver(ResultListener<Section, Message, Object> observer) {
        observers.add(observer);
    }

    public void removeObserver(ResultListener<Section, Message, Object> observer) {
        observers.remove(observer);
    }

    /**
     * Fetches the section's items from the server; observers hear IN_PROGRESS, then END_UPDATE on
     * the main thread.
     */
    public void openSection(final boolean force, SectionListener listener, Bundle extras) {
        for (ResultListener<Section, Message, Object> observer : observers) {
            observer.onResult(this, Message.IN_PROGRESS, force);
        }
        fetch(new SimpleSubscriber<Section>() {
            @Override
            public void onNext(Section fetched) {
                if (fetched != null) {
                    items = fetched.items;
                    takeNames(fetched.title, fetched.service);
                    loaded = true;
                    invite = fetched.invite;
                }
                for (ResultListener<Section, Message, Object> observer : observers) {
                    observer.onResult(Section.this, Message.END_UPDATE, null);
                }
            }
        });
    }

    /**
     * Whether the user follows the section (has it among theirs).
     */
    public boolean isFollowing() {
        return FlipboardManager.instance.user.findSection(sectionId) != null;
    }

    /**
     * Posts the commentary to the item or magazine of the remote id; the callback hears the answer
     * on the main thread.
     */
    public void postComment(String remoteId, flipboard.model.Commentary commentary, final ResponseCallback callback) {
        ApiProvider.client().reply(remoteId, commentary.text, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<flipboard.model.FlapObjectResult<flipboard.model.FLObject>>() {
                    @Override
                    public void onNext(flipboard.model.FlapObjectResult<flipboard.model.FLObject> result) {
                        if (result.success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.getMessage());
                    }
                });
    }

    /**
     * The items already loaded.
     */
    public Observable<List<FeedItem>> cachedItems() {
        return Observable.just(new ArrayList<>(items));
    }

    /**
     * Fetches the first page of items from the server; the item stream hears REFRESH_ENDED with
     * them on the main thread.
     */
    public void refresh(boolean force) {
        fetchPage(null);
    }

    public boolean canLoadMore() {
        return nextPageKey != null;
    }

    /**
     * Fetches the next page; the item stream hears each new item, then LOAD_MORE_ENDED.
     */
    public void loadMore() {
        if (nextPageKey != null) {
            fetchPage(nextPageKey);
            nextPageKey = null;
        }
    }

    private void fetchPage(final String pageKey) {
        onMainThread(new Callable<ApiProvider.RemoteSectionResult>() {
            @Override
            public ApiProvider.RemoteSectionResult call() {
                return RemoteSectionService.fetchPage(sectionId, pageKey);
            }
        }, new SimpleSubscriber<ApiProvider.RemoteSectionResult>() {
            @Override
            public void onNext(ApiProvider.RemoteSectionResult page) {
                if (page == null) {
                    return;
                }
                nextPageKey = page.nextPageKey;
                subsections = page.subsections;
                profileMetrics = page.metrics;
                takeNames(page.title, page.service);
                if (page.meta != null) {
                    meta.userid = page.meta.userid;
                    meta.isMagazine = page.meta.isMagazine;
                }
                List<FeedItem> fetched = page.items != null ? page.items : new ArrayList<FeedItem>();
                if (pageKey == null) {
                    items = new ArrayList<>(fetched);
                    itemEvents.post(new SectionMessage(SectionItemMessage.REFRESH_ENDED, items, null, false));
                } else {
                    for (FeedItem item : fetched) {
                        items.add(item);
                        itemEvents.post(new SectionMessage(SectionItemMessage.NEW_ITEM, null, item, true));
                    }
                    itemEvents.post(new SectionMessage(SectionItemMessage.LOAD_MORE_ENDED, fetched, null, false));
                }
            }
        });
    }

    /**
     * The intent that opens the section on its own screen.
     */
    public Intent createIntent(Context context, String navFrom) {
        return new Intent(context, ContentDrawerActivity.class).putExtra("sid", sectionId).putExtra("title", title)
                .putExtra("service", service).putExtra("extra_nav_from", navFrom);
    }

    public String feedType() {
        return service != null ? service : "flipboard";
    }

    /**
     * The first page is a cover (a profile or magazine) on phones.
     */
    public boolean hasCoverPage() {
        return meta.userid != null || meta.isMagazine;
    }

    /**
     * One item a page, in order.
     */
    public boolean usesSimpleLayout() {
        return false;
    }

    public boolean isInColumnGroup() {
        return false;
    }

    public boolean suppressesFullBleed() {
        return false;
    }

    /**
     * Whether the item was flagged (reported) by the user.
     */
    public boolean isFlagged(FeedItem item) {
        return FlipboardManager.instance.user.hiddenItemIds.contains(item.id);
    }

    /**
     * Fetches the items when none are loaded yet.
     */
    public void fetchItemsIfEmpty() {
        if (items.isEmpty()) {
            openSection(false, null, null);
        }
    }

    /**
     * Whether the section has items.
     */
    public boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * Whether the server gave all the items it has: it hands the whole feed at once, so that is
     * after the first fetch.
     */
    public boolean hasAllItems() {
        return loaded;
    }

    /**
     * Adds items that are not in the section yet, such as one restored after a restart.
     */
    public void addMissingItems(List<FeedItem> added) {
        for (FeedItem item : added) {
            if (findItemById(item.id) == null) {
                items.add(item);
            }
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Fetches the items again from the server when they need a refresh.
     */
    public void notifyItemsChanged() {
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        fetch(new SimpleSubscriber<Section>() {
            @Override
            public void onNext(Section fetched) {
                if (fetched != null) {
                    items = fetched.items;
                }
            }
        });
    }

    /**
     * Fetches the section with all its items from the server; the subscriber hears it on the main
     * thread (null when it couldn't be had).
     */
    private void fetch(SimpleSubscriber<Section> subscriber) {
        onMainThread(new Callable<Section>() {
            @Override
            public Section call() {
                return RemoteSectionService.fetchSection(sectionId);
            }
        }, subscriber);
    }

    private static <T> void onMainThread(Callable<T> call, SimpleSubscriber<T> subscriber) {
        Observable.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Takes the title and service the server gives when the section has none.
     */
    private void takeNames(String serverTitle, String serverService) {
        if (title == null) {
            title = serverTitle;
        }
        if (service == null) {
            service = serverService;
        }
    }

    public FeedItem findItemById(String id) {
        for (FeedItem item : items) {
            if (item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A section of another service needs the user to be signed in to that service.
     */
    public boolean needsLogin() {
        return service != null && !service.equals("flipboard") && !FlipboardManager.instance.user.signedInServices.contains(service);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Section && ((Section) o).sectionId.equals(sectionId);
    }

    @Override
    public int hashCode() {
        return sectionId.hashCode();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return TYPE_SECTION;
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setIsInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * The ad a franchise section was opened from: its id, its data and the franchise's id.
     */
    public String flintAdId;
    public String flintAdData;
    public String flintAdSectionId;

    /**
     * The title to show: the title, else the id.
     */
    public String getDisplayTitle() {
        return title != null ? title : sectionId;
    }
}
