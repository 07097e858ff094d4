package flipboard.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import flipboard.model.ContentDrawerListItem;
import flipboard.model.FeedItem;
import flipboard.remoteservice.RemoteSectionService;
import flipboard.toolbox.rx.SimpleSubscriber;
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
    private transient boolean invisible;
    private transient boolean needsRefresh;

    public Section(String sectionId, String title, String service, String imageUrl, boolean isPrivate) {
        this.sectionId = sectionId;
        this.title = title;
        this.service = service;
        this.imageUrl = imageUrl;
        this.isPrivate = isPrivate;
        meta.remoteid = sectionId;
    }

    /**
     * What the server knows the section by.
     */
    public static class Meta {
        public String remoteid;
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
        Observable.fromCallable(new Callable<Section>() {
            @Override
            public Section call() {
                return RemoteSectionService.fetchSection(sectionId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Section>() {
            @Override
            public void onNext(Section fetched) {
                if (fetched != null) {
                    items = fetched.items;
                }
            }
        });
    }

    public FeedItem findItemById(String id) {
        for (FeedItem item : items) {
            if (id.equals(item.id)) {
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
}
