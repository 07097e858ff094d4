/*
 * Builds its Section from the "sid" argument in onCreate; onCreateView puts the flip view group
 * over the scrubber and subscribes to flip, section-event and user-bus streams, all ended in
 * onDestroyView. Items reach the pages through the section observer: each END_UPDATE posts tasks
 * to the main thread, and updateItems rebuilds the groups list and the flip pages in the same
 * order. Ads come from the section's ad manager; insertAd fetches an ad's picture off the main
 * thread and hands the ad to AdPageInsertSubscriber with its page index. hideItem drops a hidden
 * item and lays the pages out again.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipEvent;
import flipboard.app.flipping.FlipPageView;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.model.FLObject;
import flipboard.model.Invite;
import flipboard.service.AdPlacement;
import flipboard.service.ApiProvider;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.rx.EventBus;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.util.FlipboardUtil;
import flipboard.util.ImageLoader;
import flipboard.util.Log;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A section's pages as a flip book, with the scrubber below them: the section screen on tablets.
 * It refreshes the section, lays its items out into pages, takes ads into pages of their own, and
 * follows what the user hides or mutes.
 */
public class SectionFragment extends FlipboardPageFragment implements ScrubberListener {

    /**
     * What the detail screens opened from a section ask of its pages (SectionRefreshEvent).
     */
    public static final EventBus<Object> events = new EventBus<>();
    public static final Log log = Log.getLog("section");
    /**
     * The item types the section pages can show, in lower case.
     */
    public static final Set<String> knownItemTypes = new HashSet<>(Arrays.asList("post", "status", "image", "video", "album", "audio", "list",
            "section", "sectioncover", "gift", "profilemagazinecarousel", "synthetic-action-refresh", "activity", "nativead", "rateme",
            "promotedvideo", "promotedaction", "pagebox", "group"));

    /**
     * A message of the user's item bus: an item was hidden or a source muted.
     */
    public static class UserBusMessage {
        public enum Type {
            ITEM_HIDDEN, SOURCE_MUTED
        }

        public final Type type;
        public final String sourceId;

        public UserBusMessage(Type type, String sourceId) {
            this.type = type;
            this.sourceId = sourceId;
        }
    }

    final FlipboardManager flipboardManager = FlipboardManager.instance;
    final AtomicBoolean creatingAdPages = new AtomicBoolean();
    Section section;
    /**
     * Made once in onCreate and handed to each FlipViewGroup that onCreateView creates, so a
     * recreated view flips with the same settings.
     */
    FlipViewGroup.Config pageSettings;
    FlipViewGroup flipViewGroup;
    SectionScrubber scrubber;
    /**
     * The groups of the pages, in page order (ad groups included).
     */
    final List<Group> groups = new ArrayList<>();
    /**
     * The section's items that are shown.
     */
    final List<FeedItem> feedItems = new ArrayList<>();
    /**
     * Hears taps on pages: opens the tapped item.
     */
    final View.OnClickListener pageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped view's tag must hold its FeedItem; a view with no tag gives null, which
            // openItem ignores.
            openItem((FeedItem) view.getTag());
        }
    };
    FLAdManager adManager;
    Ad fullPageAd;
    /**
     * Set when the sign-in dialog is shown, so a later onCreateView does not show a second dialog
     * while it stays set.
     */
    boolean loginInProgress;
    boolean loginRetry;
    /**
     * The hint over the pages the first time a section is shown; a touch dismisses it.
     */
    PopupWindow overlay;
    /**
     * Passed to SectionViewAdapter.createPageForGroup for every page that updateItems builds, so
     * one counter spans all rebuilds of this fragment.
     */
    private final AtomicInteger itemCounter = new AtomicInteger();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept in a field so onDestroyView removes the same instance that onCreateView added.
     */
    private ResultListener<Section, Section.Message, Object> sectionObserver;
    /**
     * Makes ads load only once per fragment, on the first rebuild that produces any page.
     */
    private boolean adsRequested;

    /**
     * The id travels in the arguments under "sid", which the system keeps when it recreates the
     * fragment.
     */
    public static SectionFragment newInstance(String sectionId) {
        Bundle args = new Bundle(1);
        args.putString("sid", sectionId);
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getArguments().getString("sid");
        // A section the user doesn't have still gets a fresh Section, so the rest of the fragment
        // never sees a null section.
        section = flipboardManager.user.findSection(sid);
        if (section == null) {
            section = new Section(sid, null, null, null, false);
        }
        pageSettings = FlipboardApplication.instance.createFlipConfig();
        adManager = FLAdManager.forSection(sid);
        // The full-page ad is kept before AdListener hands it on, so its task finds it here.
        adManager.addListener(new ResultListener<FLAdManager, FLAdManager.Message, Ad>() {
            @Override
            public void onResult(FLAdManager manager, FLAdManager.Message message, Ad ad) {
                if (!ad.isNative()) {
                    fullPageAd = ad;
                }
            }
        });
        adManager.addListener(new AdListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        flipViewGroup = new FlipViewGroup(inflater.getContext(), pageSettings);
        flipViewGroup.setOnTouchListener(new SectionTouchListener(this));
        // Zero height with weight 1 gives the flip view group all the height the scrubber leaves.
        column.addView(flipViewGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        scrubber = (SectionScrubber) inflater.inflate(R.layout.section_scrubber, column, false);
        scrubber.setScrubberListener(this);
        scrubber.setOnClickListener(new SectionClickListener(this));
        column.addView(scrubber);

        // Once flipping stops, the scrubber moves to the page and the ad manager learns the page
        // and, when its group is an ad group, that ad.
        subscriptions.add(flipViewGroup.flipEvents.observe(FlipUtil.Message.FLIPS_IDLE).subscribe(new Action1<FlipEvent>() {
            @Override
            public void call(FlipEvent event) {
                int page = flipViewGroup.getCurrentViewIndex();
                scrubber.setPosition(page);
                // The size check guards a page with no group yet: on page 3 with three groups the
                // ad passed is null.
                adManager.trackPage(page, page < groups.size() && groups.get(page) instanceof Group.AdGroup ? ((Group.AdGroup) groups.get(page)).adPlacement.ad : null, 0);
            }
        }));
        subscriptions.add(events.observe().subscribe(new SectionPageCaptureAction(this)));
        // Only UserBusMessage events of the user's item bus reach UserBusSubscriber; other events
        // on that bus are filtered out.
        subscriptions.add(flipboardManager.user.itemEvents.observe().ofType(UserBusMessage.class).subscribe(new UserBusSubscriber(this)));
        sectionObserver = new ResultListener<Section, Section.Message, Object>() {
            @Override
            public void onResult(Section updated, Section.Message message, Object extra) {
                // Each finished update posts the page rebuild with animation on, another refresh
                // task, and, when the section carries an invite, its acceptance, all run later on
                // the main thread.
                if (message == Section.Message.END_UPDATE) {
                    flipboardManager.postOnMainThread(new SectionItemsRefreshTask(SectionFragment.this, true));
                    flipboardManager.postOnMainThread(new NytimesRefreshTask(SectionFragment.this));
                    if (section.invite != null) {
                        flipboardManager.postOnMainThread(new InviteAcceptTask(SectionFragment.this, section.invite));
                    }
                }
            }
        };
        section.addObserver(sectionObserver);
        // An empty section is fetched first and laid out when END_UPDATE arrives; one already
        // holding items is laid out now, without animation.
        if (section.items.isEmpty()) {
            flipboardManager.postOnMainThread(new SectionRefreshTask(this));
        } else {
            updateItems(section.items, false);
        }
        // onSectionTouched sets this flag, so the hint comes back on every new view until the user
        // first touches the pages.
        if (!flipboardManager.sharedPreferences.getBoolean("flip_hint_shown", false)) {
            showOverlay(inflater);
        }
        if (section.needsLogin() && !loginInProgress) {
            // Asks for the sign-in to the section's service, unless an attempt is already on.
            loginInProgress = true;
            ConfirmDialogFragment login = new ConfirmDialogFragment();
            login.title = Format.format(getString(R.string.sign_in_to_service_format), section.service);
            login.setPositiveButton(R.string.sign_in_button);
            login.setNegativeButton(R.string.cancel_button);
            login.listener = new SectionLoginListener(this);
            login.show(getFlipboardActivity(), "section_login");
        }
        return column;
    }

    private void showOverlay(LayoutInflater inflater) {
        TextView hint = new TextView(inflater.getContext());
        hint.setText(R.string.section_flip_hint);
        hint.setBackgroundColor(0xcc000000);
        hint.setTextColor(0xffffffff);
        hint.setPadding(32, 24, 32, 24);
        overlay = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown from a post, because a popup needs its anchor attached to a window; if there is no
        // window token yet, or a touch already dropped the overlay, nothing shows.
        flipViewGroup.post(new Runnable() {
            @Override
            public void run() {
                if (overlay != null && flipViewGroup.getWindowToken() != null) {
                    overlay.showAtLocation(flipViewGroup, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // clear() ends the subscriptions but leaves the composite usable, since onCreateView adds
        // to it again if the view is recreated.
        subscriptions.clear();
        section.removeObserver(sectionObserver);
        if (overlay != null) {
            // Dismissed with the view so the popup doesn't outlive the window it was shown on.
            overlay.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Destroyed with the fragment rather than the view, because it is made in onCreate and
        // outlives view recreation.
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * Fetches the section's items again; the pages follow when they arrive.
     */
    void refresh() {
        // The pages themselves change only when the section observer hears END_UPDATE.
        scrubber.setLoading(true);
        section.openSection(true, null, null);
    }

    /**
     * Lays the items out into pages again, leaving out what the user hid; the page shown stays
     * when it can.
     */
    void updateItems(List<FeedItem> items, boolean animated) {
        // Posted tasks can run after the view is gone or the fragment has left its activity; then
        // nothing changes.
        FlipboardActivity activity = getFlipboardActivity();
        if (activity == null || flipViewGroup == null) {
            return;
        }
        // feedItems is cleared before the input is read, so a caller passing feedItems itself must
        // pass a copy, as hideItem does.
        feedItems.clear();
        for (FeedItem item : items) {
            if (!flipboardManager.user.isHidden(item, section.meta.remoteid)) {
                feedItems.add(item);
            }
        }
        // The shown index is read before the pages are removed; afterwards the flip returns to it,
        // clamped to the last page: showing page 7 with five groups now flips to page 4.
        int shown = flipViewGroup.getCurrentViewIndex();
        groups.clear();
        flipViewGroup.removeAllPages();
        // A copy, so whatever createGroup does with pending leaves feedItems as is; the loop ends
        // when createGroup returns null.
        List<FeedItem> pending = new ArrayList<>(feedItems);
        Group group;
        while ((group = GroupBuilder.createGroup(section, pending, groups, Collections.<Group>emptyList(), flipViewGroup.getWidth(), flipViewGroup.getHeight(), false)) != null) {
            groups.add(group);
            GroupPage page = SectionViewAdapter.createPageForGroup(activity, section, group, itemCounter, pageListener, itemLongClickListener, "section");
            // Groups and pages are added in the same order, so page i shows groups.get(i), which
            // the flip listener and getPageIndex rely on.
            flipViewGroup.addPage(-1, new FlipPageView(page), null);
        }
        flipViewGroup.flipTo(Math.min(shown, groups.size() - 1));
        updatePageCount(groups.size());
        // Ads are asked for once, from the current page and the number of pages since the last ad.
        if (!adsRequested && !groups.isEmpty()) {
            adsRequested = true;
            adManager.loadAds(flipViewGroup.getCurrentViewIndex(), adManager.pagesSinceLastAd());
        }
    }

    private final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Like page taps, this relies on the view's tag holding its item; returning true
            // consumes the long press, so no click follows it.
            FlipboardUtil.showItemOptions(section, (FeedItem) view.getTag(), view, "section");
            return true;
        }
    };

    /**
     * Opens the item on the detail screen, which can flip through the section's items and asks
     * for this section's page to be drawn behind it.
     */
    void openItem(FeedItem item) {
        // A tap on a view without an item, or after the fragment has left its activity, does
        // nothing.
        if (item == null || getActivity() == null) {
            return;
        }
        // Ids are collected in feedItems order, hidden items already left out; an item without an
        // id leaves a null entry.
        String[] ids = new String[feedItems.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = feedItems.get(i).id;
        }
        startActivity(new Intent(getActivity(), DetailActivity.class)
                .putExtra("sid", section.sectionId)
                .putExtra("extra_current_item", item.id)
                .putExtra("extra_item_ids", ids)
                .putExtra("source", "section")
                .putExtra("extra_opened_from_section_fragment", true));
    }

    /**
     * The index of the page that holds the item, or -1.
     */
    int getPageIndex(String itemId) {
        // Scans groups in page order and the first match wins, so an item in two groups gives the
        // earlier page; a null itemId never matches.
        for (int i = 0; i < groups.size(); i++) {
            for (FeedItem item : groups.get(i).items) {
                if (item.id != null && item.id.equals(itemId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    void addGroup(int index, Group group) {
        // An index past the end appends: index 10 with four groups adds at 4.
        groups.add(Math.min(index, groups.size()), group);
    }

    void updatePageCount(int pageCount) {
        scrubber.setNumberOfPages(pageCount);
    }

    /**
     * Downloads the ad's picture, then puts the ad on a page of its own at the ad's page.
     */
    void insertAd(Ad ad) {
        // A null ad from the manager is ignored.
        if (ad == null) {
            return;
        }
        AdPlacement placement = new AdPlacement(ad);
        // The target page is clamped to 0..page count: page 9 with six pages becomes 6, the end,
        // and -2 becomes 0.
        int index = Math.min(Math.max(ad.getPage(), 0), flipViewGroup.getNumberOfPages());
        // Ads without a picture pass a single null through the same chain, so insertion follows
        // one path either way.
        Observable<Pair<byte[], String>> download = ad.item != null && ad.item.image != null
                ? ImageLoader.with(getActivity()).load(ad.item.image).getBytes() : null;
        if (download == null) {
            download = Observable.just(null);
        }
        // The download runs on the io scheduler; the check and then the page insertion run on the
        // main thread, in that order.
        download.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new AdDownloadCheckAction(this))
                .subscribe(new AdPageInsertSubscriber(this, placement, adManager, index));
    }

    /**
     * A promoted video ad shows on the next page.
     */
    static void showPromotedVideoAd(SectionFragment fragment, Ad ad) {
        // Sets the ad's own page field, so insertAd places it after the page shown: on page 2 it
        // goes to page 3.
        ad.page = fragment.flipViewGroup.getCurrentViewIndex() + 1;
        fragment.insertAd(ad);
    }

    /**
     * Accepts the invite to contribute to this magazine; the user then follows it.
     */
    void acceptInvite(Invite invite) {
        ApiProvider.client().acceptInvite(flipboardManager.user.uid, invite.id, section.sectionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<FlapObjectResult<FLObject>>() {
                    @Override
                    public void onNext(FlapObjectResult<FLObject> result) {
                        // The request runs on io and its result comes back on the main thread;
                        // only a successful result adds the section to the user's sections.
                        if (result.success) {
                            flipboardManager.user.addSection(section);
                        }
                    }
                });
    }

    /**
     * Takes the item off the pages (laid out again once the current work is done).
     */
    void hideItem(FeedItem item, String sourceId) {
        // Removed at once so openItem no longer lists it; the rebuild is posted and gets a copy,
        // because updateItems clears feedItems first.
        feedItems.remove(item);
        flipboardManager.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateItems(new ArrayList<>(feedItems), true);
            }
        });
    }

    static void onSectionTouched(SectionFragment fragment) {
        // Dropping the reference makes a showOverlay post that hasn't run yet skip the popup; the
        // saved flag keeps the hint off later views.
        fragment.overlay = null;
        fragment.flipboardManager.sharedPreferences.edit().putBoolean("flip_hint_shown", true).apply();
    }

    /**
     * Nothing flips during the drag; the page changes once, when it ends.
     */
    @Override
    public void onScrubToPosition(int position) {
    }

    @Override
    public void onScrubFinished() {
        // The scrub task goes on the flip renderer's queue; with no view there is nothing to flip.
        if (flipViewGroup != null) {
            flipViewGroup.getRenderer().queue(new SectionScrubTask(this, scrubber));
        }
    }
}
