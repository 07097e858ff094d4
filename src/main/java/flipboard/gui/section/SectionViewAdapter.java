/*
 * Turns a section's list of groups into flip pages and builds each page's item views. setGroups
 * swaps in the group list and notifies observers; the pager then calls getCount, instantiatePage
 * and getItemPosition. instantiatePage builds a GroupPage through createPageForGroup, adds it to
 * the container and wires the page and toolbar listeners. createPageForGroup returns a LoadingPage
 * for loading groups; otherwise it walks the items alongside the template's areas, takes pagebox
 * views from sidebar hints or asks createItemView for the rest, and sets page flags such as full
 * bleed, cover and inverted. createItemView maps each item kind to a view, recursing for wrapper
 * items.
 */
package flipboard.gui.section;

import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.flip.FlipPageAdapter;
import flipboard.gui.section.cover.GiftCover;
import flipboard.gui.section.cover.HomeFeedCoverItem;
import flipboard.gui.section.cover.SectionCover;
import flipboard.gui.section.item.ActivityItemView;
import flipboard.gui.section.item.AlbumItemView;
import flipboard.gui.section.item.AudioView;
import flipboard.gui.section.item.EducationModuleView;
import flipboard.gui.section.item.FlaggedItemView;
import flipboard.gui.section.item.GenericSuggestedFollowItemView;
import flipboard.gui.section.item.ImageItemViewPhone;
import flipboard.gui.section.item.ImageItemViewTablet;
import flipboard.gui.section.item.ItemContent;
import flipboard.gui.section.item.ListItemView;
import flipboard.gui.section.item.NativeAdItemView;
import flipboard.gui.section.item.PageboxGrid;
import flipboard.gui.section.item.PageboxList;
import flipboard.gui.section.item.PageboxPaginatedCarousel;
import flipboard.gui.section.item.PostItemEnumeratedView;
import flipboard.gui.section.item.PostItemView;
import flipboard.gui.section.item.PostItemViewNarrow;
import flipboard.gui.section.item.ProfileMagazineCarousel;
import flipboard.gui.section.item.RateMeItemView;
import flipboard.gui.section.item.SectionLinkItemView;
import flipboard.gui.section.item.StatusItemView;
import flipboard.gui.section.item.VideoAdItemView;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageLogger;
import flipboard.util.ColorUtil;
import flipboard.util.FlipboardUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Provides pages for the section view pager.
 */
public final class SectionViewAdapter extends FlipPageAdapter {
    private final FlipboardActivity activity;
    private final View.OnLongClickListener longClickListener;
    private final Toolbar.OnMenuItemClickListener menuItemClickListener;
    private final View.OnClickListener pageClickListener;
    private final String referrer;
    /**
     * One counter instance is shared by every GroupPage this adapter creates, handed to each
     * through setItemDisplayedCounter.
     */
    private final AtomicInteger itemDisplayedCounter;
    private final View.OnClickListener clickListener;
    private final Section section;
    /**
     * Starts as an empty list so getCount returns 0 and no page is built until setGroups is
     * called.
     */
    private List<Group> groups = Collections.emptyList();

    public SectionViewAdapter(FlipboardActivity activity, Section section, AtomicInteger itemDisplayedCounter, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, Toolbar.OnMenuItemClickListener toolbarItemClickListener, View.OnClickListener pageClickListener, String referrer) {
        this.activity = activity;
        this.section = section;
        this.itemDisplayedCounter = itemDisplayedCounter;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.menuItemClickListener = toolbarItemClickListener;
        this.pageClickListener = pageClickListener;
        this.referrer = referrer;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then notifies observers so the pager asks
     * again for the count and page positions.
     */
    public final void setGroups(List<Group> groups) {
        this.groups = groups;
        dataSetObservable.notifyChanged();
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        if (object instanceof GroupPage) {
            GroupPage page = (GroupPage) object;
            int location = groups.indexOf(page.group);
            if (location >= 0) {
                return location;
            }
        }
        // the page's group is no longer in the adapter
        return POSITION_NONE;
    }

    @Override
    public final Object instantiatePage(ViewGroup container, int position) {
        // The position must lie in 0 to getCount() - 1, or List.get throws.
        Group group = groups.get(position);
        GroupPage page = createPageForGroup(activity, section, group, itemDisplayedCounter, clickListener, longClickListener, referrer);
        // The page is added to the container before its click listener is set and onPageCreated
        // runs, so those steps act on a page that already has a parent.
        container.addView(page);
        page.setPageClickListener(pageClickListener);
        page.onPageCreated();
        // Only pages whose header view exists and exposes a toolbar get the menu listener; other
        // pages get none.
        if (page.headerView != null && page.headerView.getToolbar() != null) {
            page.headerView.getToolbar().setOnMenuItemClickListener(menuItemClickListener);
        }
        return page;
    }

    @Override
    public final void destroyPage(ViewGroup container, Object object) {
        // Every object handed out by instantiatePage is a GroupPage, so this cast holds for each
        // page the adapter made.
        container.removeView((GroupPage) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is itself the view added to the container, so an identity check is
        // enough.
        return view == object;
    }

    /** Create an appropriate view for an item group */
    public static GroupPage createPageForGroup(FlipboardActivity activity, Section section, Group group, AtomicInteger itemDisplayedCounter, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, String referrer) {
        // Static so a page can be built outside the adapter; it asserts that it runs on the main
        // thread, since it inflates and configures views.
        FlipboardUtil.assertMainThread("SectionViewAdapter.getPageForGroup");
        GroupPage page;
        // Loading groups get a LoadingPage and skip the item loop entirely, so none of the flags
        // below are set on them.
        if (group.type == Group.Type.LOADING) {
            page = new LoadingPage(activity, section, referrer);
        } else {
            page = new GroupPage(activity, group, section, referrer);
            page.setItemDisplayedCounter(itemDisplayedCounter);
            // The type checks are exclusive and the first match wins; only image groups on a
            // tablet pass true to updateInverted.
            boolean hasContributor = false;
            if (group.isType("image")) {
                page.setIsImagePage(true);
                hasContributor = FlipboardApplication.instance.isTablet;
            } else if (group.isType("video")) {
                page.setIsVideoPage(true);
            } else if (group.isType("section")) {
                page.setIsSectionTilePage(true);
            } else if (group.isType("audio")) {
                page.setIsAudioPage(true);
            }

            // The inverted result is captured once here and copied into every item's state, so
            // later updateInverted calls in the cover, gift and profile carousel branches change
            // the page but not the value given to items built after them.
            boolean inverted = page.updateInverted(hasContributor);
            boolean isPortrait = FlipboardApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Item i is laid out in template area i, so the template needs at least as many areas
            // for the current orientation as the group has items; get(i) throws otherwise.
            for (int i = 0; i < group.items.size(); i++) {
                FeedItem item = group.items.get(i);

                String itemType = item.type;
                // A null type, or one absent from the known set when lower-cased, is reported:
                // saved as an exception report in debug mode, logged as a usage event otherwise,
                // and logged as a warning either way.
                if (itemType == null || !SectionFragment.knownItemTypes.contains(itemType.toLowerCase())) {
                    if (FlipboardManager.instance.debugMode) {
                        ExceptionHandler.saveException(new IllegalStateException("Unknown item in group"), Thread.currentThread(), new UnknownItemDebugMessage(item));
                    } else {
                        UsageLogger.log(UsageEvent.EventAction.unwanted, "unknown_item_in_group");
                    }
                    SectionFragment.log.warning("Not sure what kind of item %s is!", item);
                    // The status fallback only steers the page-flag branches below; createItemView
                    // chooses the view from the item's own methods. When the item has referrers,
                    // the first one replaces it for the rest of this iteration.
                    itemType = "status";
                    if (item.referredByItems != null && item.referredByItems.size() > 0) {
                        item = item.referredByItems.get(0);
                        itemType = "status";
                    } else {
                        SectionFragment.log.info("no referred by item: skipping");
                    }
                }


                final SectionPageTemplate.Area area = group.template.getAreas(isPortrait).get(i);
                // Full bleed needs the area to allow it in the current orientation, no group
                // topic, no phone-mode column group and no suppression by the section. Example:
                // portrait, fullBleedPortrait true, topic null and the other two false give true;
                // any topic makes it false.
                boolean fullBleed = (isPortrait && area.fullBleedPortrait) || (!isPortrait && area.fullBleedLandscape);
                final boolean hasTopic = group.topic != null;
                boolean inColumnGroup = section.isInColumnGroup() && FlipboardApplication.instance.isPhoneMode();
                boolean isFullBleed = fullBleed && !hasTopic && !inColumnGroup && !section.suppressesFullBleed();
                // Empty strings count as absent, so a post whose title and excerpt are both empty
                // but which has an image takes the image branch below.
                final boolean hasStrippedExcerpt = item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length() > 0;
                final boolean hasTitle = item.getTitle() != null && item.getTitle().length() > 0;

                LayoutInflater inflater = LayoutInflater.from(activity);
                ItemContent itemView;
                // Pagebox views come from the group's sidebar render hints, not from the item, so
                // sidebarGroup, its hints and their type must be non-null; an unmatched hint type
                // leaves itemView null and the item is not added.
                if (itemType.equals("pagebox")) {
                    SidebarGroup.RenderHints renderHints = group.sidebarGroup.getPageboxHints();

                    boolean isPhone = FlipboardApplication.instance.isPhoneMode();
                    switch (renderHints.type) {
                        case "pageboxList":
                            // Phones show a list pagebox with the suggested-follow layout and make
                            // the page full bleed; tablets use the list layout with a clickable
                            // footer and no full bleed.
                            if (isPhone) {
                                itemView = (GenericSuggestedFollowItemView) View.inflate(activity, R.layout.suggested_follow_pagebox_flipping, null);
                            } else {
                                PageboxList pageboxList = (PageboxList) View.inflate(activity, R.layout.item_pagebox_list, null);
                                // The forwarder reads page.pageClickListener at click time, so it
                                // works even though instantiatePage sets that listener only after
                                // this method returns.
                                pageboxList.footer.setOnClickListener(new PageClickForwarder(page));
                                itemView = pageboxList;
                            }
                            page.fullBleed = isPhone;
                            break;
                        case "pageboxGrid":
                            itemView = (PageboxGrid) View.inflate(activity, R.layout.item_pagebox_grid, null);
                            break;
                        case "pageboxSuggestedFollows":
                        case "recommendedTopics":
                        case "recommendedMagmakers":
                            itemView = (GenericSuggestedFollowItemView) View.inflate(activity, R.layout.suggested_follow_pagebox_flipping, null);
                            break;
                        case "pageboxCreateAccount":
                        case "pageboxAddService":
                        case "pageboxFindFriends":
                        case "pageboxCompleteProfile":
                            itemView = new EducationModuleView(activity);
                            break;
                        case "pageboxCarousel":
                            // The carousel is bound with a null item and always forces the page
                            // full bleed.
                            PageboxPaginatedCarousel carousel = (PageboxPaginatedCarousel) View.inflate(activity, R.layout.item_pagebox_paginated_carousel, null);
                            page.fullBleed = true;
                            carousel.bind(section, null);
                            itemView = carousel;
                            break;
                        default:
                            itemView = null;
                            break;
                    }
                } else {
                    // Position across the whole section, e.g. startIndex 10 and i 2 give 12, used
                    // as the number shown on enumerated posts; numberOfItems is the template's
                    // count, not the group's item count.
                    int itemPosition = group.startIndex + i;
                    int itemNumberInSection = group.template.getNumberOfItems();
                    // A fresh state per item, so changes createItemView makes to it for wrapper
                    // items never reach other items.
                    ItemPageState state = new ItemPageState();
                    state.area = area;
                    state.inverted = inverted;
                    // A group topic turns off full bleed inside the item view, matching hasTopic
                    // in isFullBleed above.
                    state.disableFullBleed = hasTopic;
                    state.itemPosition = itemPosition;
                    state.numberOfItems = itemNumberInSection;
                    state.indexInGroup = i;
                    itemView = createItemView(inflater, page, section, group, item, state, clickListener, longClickListener);
                    boolean isPhone = FlipboardApplication.instance.isPhoneMode();
                    // These page-flag tests mirror the view choices in createItemView and must be
                    // kept in step with them. Image-like items make the page full bleed only off
                    // tablets, when the image fits the area and isFullBleed holds.
                    if (itemType.equals("image") || (itemType.equals("post") && !hasStrippedExcerpt && !hasTitle && item.getImage() != null) || itemType.equals("video")) {
                        if (!FlipboardApplication.instance.isTablet && ImageItemViewPhone.canShowFullBleed(item, area.getWidth(isPortrait), area.getHeight(isPortrait)) && isFullBleed) {
                            page.fullBleed = true;
                        }
                    } else if (itemType.equals("post") || itemType.equals("promotedAction")) {
                        // Post pages go full bleed unless the section is enumerated, the item is a
                        // collage of 12 or more images in a single-area template, full bleed is
                        // ruled out above, or the item cannot fill the area.
                        if (!section.meta.enumerated && !(item.getImageCount() >= 12 && group.template.areas.size() == 1) && isFullBleed && item.canShowFullBleedImage(area.getWidth(isPortrait), area.getHeight(isPortrait))) {
                            page.fullBleed = true;
                        }
                    } else if (item.isAlbum()) {
                        // A non-empty album that is the only item in its group marks the page as a
                        // single album.
                        if (item.items != null && !item.items.isEmpty()) {
                            if (i == 0 && group.items.size() == 1) {
                                page.isSingleAlbum = true;
                            }
                        }
                    } else if (itemType.equals("audio")) {
                        if (!FlipboardApplication.instance.isTablet && isFullBleed) {
                            page.fullBleed = true;
                        }
                    } else if (itemType.equals("section")) {
                        // Unlike branches that only ever set true, this and the cover, gift and
                        // profile carousel branches assign fullBleed outright, so a later item in
                        // the group can clear a value an earlier one set.
                        page.fullBleed = isPhone && isFullBleed;
                    } else if (itemType.equals("sectionCover")) {
                        // Cover pages are flagged only in the tab root style; the page is then
                        // inverted, and its header style is refreshed after fullBleed is assigned.
                        if (FlipboardManager.getRootScreenStyle() == FlipboardManager.RootScreenStyle.TAB) {
                            page.isCoverPage = true;
                        }
                        page.updateInverted(true);

                        page.fullBleed = isFullBleed;

                        page.updateHeaderStyle();
                    } else if (itemType.equals("gift")) {
                        // Gift pages are always inverted and full screen, with the header style
                        // refreshed after these flags are set.
                        page.updateInverted(true);
                        page.fullBleed = isFullBleed;
                        page.isGiftPage = true;
                        page.isFullScreen = true;
                        page.updateHeaderStyle();
                    } else if (item.isProfileMagazineCarousel()) {
                        // Profile magazine carousels become cover pages that are never full bleed
                        // and not inverted.
                        page.isCoverPage = true;
                        page.fullBleed = false;
                        page.updateInverted(false);
                        page.updateHeaderStyle();
                    } else if (item.isPromotedVideo() && group.template.getNumberOfItems() == 1) {
                        // A promoted video alone in a one-item template tints the header with the
                        // item's background color.
                        page.setHeaderBackground(ColorUtil.parseColor(item.backgroundColor));
                    }

                }
                if (itemView != null) {
                    // Flagged items discard the view just built and show a FlaggedItemView
                    // instead; the listeners below go on whichever view remains.
                    if (section.isFlagged(item)) {
                        itemView = new FlaggedItemView(activity, page, R.layout.flagged_item);
                    }
                    itemView.getView().setOnClickListener(clickListener);
                    itemView.getView().setOnLongClickListener(longClickListener);
                    // Child 0 gets a listener that reads the item from the view's tag at click
                    // time, not the item captured here.
                    itemView.setChildClickListener(0, new ItemLayoutClickListener(itemView.getView(), activity, section));
                    page.addItemView(itemView, item);
                } else if (FlipboardManager.instance.debugMode) {
                    ExceptionHandler.saveException(new IllegalStateException("SectionFragment.getPageForGroup: itemView == null"), Thread.currentThread(), new ItemDebugMessage(item));
                }
            }
        }
        return page;
    }

    private static ItemContent createItemView(LayoutInflater inflater, ViewGroup parent, Section section, Group group, FeedItem item, ItemPageState state, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        // Kinds are checked in a fixed order and the first match wins. Orientation and full bleed
        // are recomputed here, with state.disableFullBleed standing in for the group topic so
        // wrapper items can turn it off for their child.
        boolean isPortrait = FlipboardApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean fullBleed = (isPortrait && state.area.fullBleedPortrait) || (!isPortrait && state.area.fullBleedLandscape);
        boolean inColumnGroup = section.isInColumnGroup() && FlipboardApplication.instance.isPhoneMode();
        boolean isFullBleed = fullBleed && !state.disableFullBleed && !inColumnGroup && !section.suppressesFullBleed();
        boolean hasStrippedExcerpt = item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length() > 0;
        boolean hasTitle = item.getTitle() != null && item.getTitle().length() > 0;
        // Compares the area's on-screen width-to-height ratio with 1.25. Example: area width 1 and
        // height 0.5 on a 1080 by 1920 screen give 1080 / 960, below 1.25, so not wide.
        boolean wideImage = 1.25f < (state.area.getWidth(isPortrait) * ViewUtil.getScreenWidth()) / (state.area.getHeight(isPortrait) * ViewUtil.getScreenHeight());
        final ItemContent itemView;
        // Cover groups ignore item type: the first item becomes the home feed cover and every
        // other item a narrow post view.
        if (group.isCoverGroup) {
            if (state.indexInGroup == 0) {
                HomeFeedCoverItem coverItem = new HomeFeedCoverItem(inflater.getContext());
                coverItem.isCover = true;
                coverItem.isHomeFeed = true;
                coverItem.bind(section, item);
                itemView = coverItem;
            } else {
                PostItemViewNarrow postItemView = (PostItemViewNarrow) inflater.inflate(R.layout.item_post_narrow, parent, false);
                postItemView.bind(section, item);
                itemView = postItemView;
            }
        } else if (item.isStatus()) {
            itemView = (StatusItemView) inflater.inflate(R.layout.item_status, parent, false);
        } else if (item.isImage() || (item.isPost() && !hasStrippedExcerpt && !hasTitle && item.getImage() != null) || item.isVideo()) {
            if (FlipboardApplication.instance.isTablet) {
                ImageItemViewTablet imageView = (ImageItemViewTablet) inflater.inflate(R.layout.item_image_tablet, parent, false);
                imageView.findViewById(R.id.attribution).setTag(item);
                itemView = imageView;
            } else {
                ImageItemViewPhone imageView = (ImageItemViewPhone) inflater.inflate(R.layout.item_image_phone, parent, false);
                imageView.findViewById(R.id.attribution).setTag(item);
                // On phones the view also takes the inverted state and goes full bleed only when
                // the item fits the area and isFullBleed holds.
                imageView.setInverted(state.inverted);
                imageView.setIsFullBleed(ImageItemViewPhone.canShowFullBleed(item, state.area.getWidth(isPortrait), state.area.getHeight(isPortrait)) && isFullBleed);
                itemView = imageView;
            }
        } else if (item.isPost() || item.isType("promotedAction")) {
            if (section.meta.enumerated) {
                PostItemEnumeratedView postItemView = (PostItemEnumeratedView) inflater.inflate(R.layout.item_post_enumerated, parent, false);
                // Enumerated sections number posts by their section-wide position.
                postItemView.setNumber(state.itemPosition);
                postItemView.getView().setTag(item);
                itemView = postItemView;
            } else {
                PostItemView postItemView = (PostItemView) inflater.inflate(R.layout.item_post, parent, false);
                // A collage is 12 or more images in a one-item template, and collages are never
                // shown full bleed.
                boolean collage = item.getImageCount() >= 12 && state.numberOfItems == 1;
                // Full bleed is offered only to an area at the top (y 0) spanning the full width
                // (width 1) in a template of one item or of three or more; two-item templates are
                // excluded.
                postItemView.setCanFullBleed(state.area.getY(isPortrait) == 0 && state.area.getWidth(isPortrait) == 1 && (state.numberOfItems == 1 || state.numberOfItems >= 3));
                if (!collage && isFullBleed && item.canShowFullBleedImage(state.area.getWidth(isPortrait), state.area.getHeight(isPortrait))) {
                    postItemView.setIsFullBleed(true);
                }
                postItemView.setIsGalleryPost(collage);
                postItemView.getView().setTag(item);
                itemView = postItemView;
            }
        } else if (item.isAlbum()) {
            // Albums without sub-items get no view.
            if (item.items != null && !item.items.isEmpty()) {
                AlbumItemView albumItemView;
                albumItemView = (AlbumItemView) inflater.inflate(R.layout.item_album, parent, false);
                albumItemView.findViewById(R.id.attribution).setTag(item);
                itemView = albumItemView;
            } else {
                itemView = null;
            }
        } else if (item.isAudio()) {
            AudioView audioView;
            if (wideImage) {
                audioView = (AudioView) inflater.inflate(R.layout.audio_item_land, parent, false);
            } else {
                audioView = (AudioView) inflater.inflate(R.layout.audio_item_core, parent, false);
            }
            audioView.inSection = true;
            int top;
            // Full-bleed audio in phone mode is padded down by the action bar height; otherwise no
            // top padding.
            if (isFullBleed && FlipboardApplication.instance.isPhoneMode()) {
                top = audioView.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            } else {
                top = 0;
            }
            audioView.setPadding(0, top, 0, 0);
            audioView.setTag(item);
            itemView = audioView;
        } else if (item.isType("list")) {
            itemView = (ListItemView) inflater.inflate(R.layout.item_list_tablet, parent, false);
        } else if (item.isSection()) {
            SectionLinkItemView sectionLinkItemView;
            // Wide areas use the landscape section link layout and others the core layout, as
            // audio does above.
            if (wideImage) {
                sectionLinkItemView = (SectionLinkItemView) inflater.inflate(R.layout.section_link_item_land, parent, false);
            } else {
                sectionLinkItemView = (SectionLinkItemView) inflater.inflate(R.layout.section_link_item_core, parent, false);
            }
            sectionLinkItemView.setIsFullBleed(isFullBleed);
            sectionLinkItemView.getView().setTag(item);
            itemView = sectionLinkItemView;
        } else if (item.isSectionCover()) {
            SectionCover sectionCover = (SectionCover) inflater.inflate(R.layout.section_cover, parent, false);
            sectionCover.getView().setTag(item);
            itemView = sectionCover;
        } else if (item.isGift()) {
            itemView = new GiftCover(inflater.getContext());
        } else if (item.isProfileMagazineCarousel()) {
            ProfileMagazineCarousel magazineCarousel = (ProfileMagazineCarousel) inflater.inflate(R.layout.profile_magazine_carousel, parent, false);
            itemView = magazineCarousel;
        } else if (item.isType("synthetic-action-refresh")) {
            // The refresh action reuses FlaggedItemView with the back-to-top layout.
            FlaggedItemView flaggedItemView = new FlaggedItemView(inflater.getContext(), parent, R.layout.back_to_top_page);
            itemView = flaggedItemView;
        } else if (item.isActivityItem()) {
            ActivityItemView activityView = (ActivityItemView) inflater.inflate(R.layout.item_activity, parent, false);
            // The wrapped item is built by recursing on refersTo, which must be non-null, with
            // full bleed off; this changes only this item's state. Tags point at the inner item so
            // clicks resolve to it.
            state.disableFullBleed = true;
            ItemContent childView = createItemView(inflater, activityView, section, group, item.refersTo, state, clickListener, longClickListener);
            if (childView != null) {
                activityView.setChildView(childView);
                activityView.getView().setTag(item.refersTo);
                View view = childView.getView();
                view.setTag(item.refersTo);
                view.setOnLongClickListener(longClickListener);
                itemView = activityView;
            } else {
                itemView = null;
            }
        } else if (item.isNativeAd()) {
            NativeAdItemView nativeAdItemView = (NativeAdItemView) inflater.inflate(R.layout.item_native_ad, parent, false);
            // Native ads recurse the same way; the child always gets the long-click listener, but
            // only an inner item without a facebookNativeAd gets the click listener and the
            // inner-item tags.
            state.disableFullBleed = true;
            ItemContent childView = createItemView(inflater, nativeAdItemView, section, group, item.refersTo, state, clickListener, longClickListener);
            if (childView != null) {
                View view = childView.getView();
                view.setOnLongClickListener(longClickListener);
                if (item.refersTo.facebookNativeAd == null) {
                    view.setOnClickListener(clickListener);
                    view.setTag(item.refersTo);
                    nativeAdItemView.setTag(item.refersTo);
                }
                nativeAdItemView.setChildView(childView);
                itemView = nativeAdItemView;
            } else {
                itemView = null;
            }
        } else if (item.isRateMe()) {
            RateMeItemView view = (RateMeItemView) inflater.inflate(R.layout.item_rate_me, parent, false);
            itemView = view;
        } else if (item.isPromotedVideo()) {
            VideoAdItemView videoAdItemView = (VideoAdItemView) inflater.inflate(R.layout.item_video_ad, parent, false);
            // Video ads blend in when the template holds more than one item.
            if (state.numberOfItems > 1) {
                videoAdItemView.setBlend(true);
            }
            itemView = videoAdItemView;
        } else {
            // Any other kind yields null, which the caller skips, reporting it only in debug mode.
            itemView = null;
        }
        if (itemView != null) {
            // The background selector follows the inverted state passed in, so a wrapper and its
            // recursively built child each get one.
            if (state.inverted) {
                itemView.getView().setBackgroundResource(R.drawable.rich_item_white_selector);
            } else {
                itemView.getView().setBackgroundResource(R.drawable.rich_item_grey_selector);
            }
        }
        return itemView;
    }
}
