/*
 * Shows one section as flippable pages. onCreate resolves the section from its sid argument, then
 * onCreateView builds the FlipView, its adapter and the over-flip pages. The section's item
 * messages, plus its cached items on a first load, reach ItemMessageHandler and then
 * ItemsLoadedHandler on the main thread, which fill pendingItems and build the groups the adapter
 * shows. Clicks open detail screens and long clicks open item actions. Page changes go to
 * handlePageChanged, which tracks ads, submits impressions and asks for more items near the end.
 */
package flipboard.gui.section

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import flipboard.activities.DetailActivity
import flipboard.activities.DetailActivityStayOnRotation
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardFragment
import flipboard.activities.ItemActionLauncher
import flipboard.activities.SubsectionActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.data.ItemCache
import flipboard.flip.FlipOverListener
import flipboard.flip.FlipView
import flipboard.gui.section.item.ItemContent
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.CommentaryFetcher
import flipboard.service.FLAdManager
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SectionMessage
import flipboard.toolbox.subscribers.NoOpSubscriber
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.FeedItemActions
import flipboard.util.FlipboardUtil
import flipboard.util.MeteringHelper
import flipboard.util.VideoUtil
import unnamed.ColorCompat
import rx.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as the click, long-click, toolbar-menu and over-flip listener for the views it creates.
 */
class SectionFragment2 : FlipboardFragment(), Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, FlipOverListener {

    /**
     * Set only in onCreate when the sid resolves; onCreateView checks isInitialized before using
     * it.
     */
    lateinit var section: Section
    var flipView: FlipView? = null
    private var navFrom: String? = null
    /**
     * Null until onCreateView runs, and ItemsLoadedHandler skips setGroups while it is null.
     */
    var adapter: SectionViewAdapter? = null

    private var adManager: FLAdManager? = null
    private var pullToRefreshPage: PullToRefreshPage? = null
    private var headerView: View? = null

    /**
     * Lives on the retained fragment, so each SectionViewAdapter created in onCreateView gets the
     * same counter.
     */
    private val idCounter = AtomicInteger(0)
    /**
     * Holds only "source" = "layout", set in init and copied into every detail intent.
     */
    private val sourceExtras = Bundle(1)
    /**
     * Page groups built so far, in page order; handlePageChanged reads groups[page].
     * ItemMessageHandler clears it on every REFRESH_ENDED message.
     */
    val groups = ItemList<Group>(ArrayList(50))
    /**
     * Items waiting to be laid out into groups.
     */
    val pendingItems = ItemList<FeedItem>(LinkedList<FeedItem>())

    /**
     * With retainInstance, groups, pendingItems and the counters survive configuration changes and
     * only the view is rebuilt.
     */
    init {
        retainInstance = true
        sourceExtras.putString("source", "layout")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with arguments that include the sid; without arguments this
        // throws.
        val arguments = arguments!!
        val sid = arguments.getString(SectionViewConfig.sidKey)
        val section = FlipboardManager.instance.user.findSection(sid)
        // If the sid no longer resolves to a section, the activity is finished and section stays
        // uninitialised, so onCreateView shows nothing.
        if (section == null) {
            getFlipboardActivity()?.finish()
            return
        }
        this.section = section
        navFrom = arguments.getString(SectionViewConfig.navFromKey)
        // One ad manager per sid, destroyed in onDestroy.
        adManager = FLAdManager.forSection(sid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::section.isInitialized) return null
        val context = inflater.context
        val fv = FlipView(context).apply {
            this.id = R.id.section_flip_view
            setFallbackBackgroundColor(ColorCompat.getColor(this@SectionFragment2.resources, R.color.background_light))
            flipView = this
            offscreenPageLimit = 3
            // Every page change runs handlePageChanged, which may trigger loadMore.
            setOnPageChangeListener(PageChangeListener(this@SectionFragment2))
        }

        // The adapter starts on the live groups list, so a view recreated for the retained
        // fragment shows the pages already built.
        val viewAdapter = SectionViewAdapter(getFlipboardActivity(), section, idCounter, this, this, this, HeaderClickListener(this), navFrom)
        adapter = viewAdapter
        viewAdapter.setGroups(groups)

        // Without any groups yet, the items the section already has are added as a finished refresh
        val source = section.itemEvents.observe().let {
            if (groups.isEmpty()) {
                // The cached list becomes a REFRESH_ENDED message through RefreshMessageMapper,
                // and an empty cache makes EmptyListHandler start a refresh.
                rx.Observable.merge(it, section.cachedItems().map(RefreshMessageMapper).doOnNext(EmptyListHandler(section)))
            } else {
                // Leaving the cache out here means a recreated view keeps its groups, rather than
                // getting a REFRESH_ENDED that ItemMessageHandler would answer by clearing them.
                it
            }
        }

        // ItemMessageHandler updates pendingItems before ItemsLoadedHandler lays them out for the
        // same message. The chain ends with the view, so a retained fragment's new view doesn't
        // share the stream with the old one.
        source.observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.bindView<SectionMessage>(fv)).doOnNext(ItemMessageHandler(this@SectionFragment2)).doOnNext(ItemsLoadedHandler(this@SectionFragment2, section, fv)).subscribe()


        fv.setAdapter(viewAdapter)

        val pullToRefresh = inflater.inflate(R.layout.pull_to_refresh, container, false) as PullToRefreshPage
        this.pullToRefreshPage = pullToRefresh
        // The pull-to-refresh page sits before page 0, and flips over it reach onOverFlip and
        // onOverFlipRelease.
        fv.setOverFlipStartPage(pullToRefresh, this)
        val overflowEnd = View(context).apply { setBackgroundColor(ColorCompat.getColor(this@SectionFragment2.resources, R.color.background_material_dark)) }
        // Past the last page the flip view shows a plain dark view.
        fv.setOverFlipEndPage(overflowEnd)
        return fv
    }

    /**
     * Item views carry their FeedItem as their tag. Status items open directly. On phones without
     * the detail_to_detail_on_phone preference, videos go to VideoUtil.playVideo and other items
     * open a single detail activity. Otherwise DetailActivity receives the ids of every item laid
     * out so far.
     */
    override fun onClick(view: View) {
        val feedItem = view.tag as FeedItem?
        if (feedItem == null) {
            SectionViewConfig.log.warning("View had a null tag, can't handle click")
        } else if (feedItem.isStatus) {
            FeedItemActions.openStatusItem(feedItem, section, getFlipboardActivity(), "layout_item")
        } else {
            var intent: Intent? = null
            if (!FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false) && !FlipboardApplication.instance.isTablet) {
                if (feedItem.isVideo) {
                    VideoUtil.playVideo(activity, feedItem, section.sectionId(), true)
                } else {
                    var accessType: MeteringHelper.AccessType? = MeteringHelper.getAccessType(activity, feedItem)
                    // The value is true when the item has a sourceMagazineURL and an access type
                    // other than NONE, a null access type included. It selects DetailActivity over
                    // DetailActivityStayOnRotation.
                    val useWebVersion = feedItem.sourceMagazineURL != null && accessType != MeteringHelper.AccessType.NONE
                    if (feedItem.sourceMagazineURL != null) {
                        // The item's URL is normalised in place, and only after useWebVersion has
                        // been worked out from the raw value.
                        feedItem.sourceMagazineURL = FlipboardUtil.normalizeUrl(feedItem.sourceMagazineURL)
                    }
                    intent = Intent(activity, if (useWebVersion) DetailActivity::class.java else DetailActivityStayOnRotation::class.java)
                    intent.putExtra("source", sourceExtras.getString("source"))
                    intent.putExtra("sid", section.sectionId())
                }
            } else {
                intent = Intent(activity, DetailActivity::class.java)
                // Ids are gathered group by group. Sections, status items and items with no type
                // are skipped. An album contributes up to its first five sub-item ids, for example
                // 3 of 3 or 5 of 8. Any other item contributes its own id, or failing that the ids
                // of the items that referred to it.
                val ids = mutableListOf<String>()
                for (group in groups) {
                    for (item in group.items) {
                        if (item.type !== null && !item.isSection && !item.isStatus) {
                            if (item.isAlbum) {
                                // An album must have a non-null items list, otherwise this throws.
                                val max = Math.min(5, item.items!!.size)
                                for (j in 0..max - 1) {
                                    ids.add(item.items!![j].id)
                                }
                            } else if (item.id != null) {
                                ids.add(item.id)
                            } else if (item.referredByItems != null) {
                                for (refItem in item.referredByItems) {
                                    ids.add(refItem.id)
                                }
                            }
                        }
                    }
                }
                val idsArray = ids.toTypedArray()
                intent.putExtra("source", sourceExtras.getString("source"))
                intent.putExtra("extra_item_ids", idsArray)
                intent.putExtra("sid", section.sectionId())

            }
            // intent stays null only on the phone video path, which VideoUtil has already handled.
            if (intent != null) {
                // This extra is null when there is no ad manager.
                intent.putExtra("pages_since_last_ad", adManager?.pagesSinceLastAd() as Serializable?)
                ItemCache.put(feedItem)
                intent.putExtra("sid", section.sectionId())
                intent.putExtra("extra_current_item", feedItem.id)
                intent.putExtra("extra_opened_from_section_fragment", true)
                // On tablets from Jelly Bean on, the detail activity scales up from the clicked
                // view's bounds. Otherwise image items fade in.
                val useScaleAnimation = FlipboardApplication.instance.isTablet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && view != null
                if (useScaleAnimation) {
                    val point = IntArray(2)
                    view.getLocationInWindow(point)
                    val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
                    activity!!.startActivityForResult(intent, SectionViewConfig.requestCode, options.toBundle())
                } else {
                    activity!!.startActivityForResult(intent, SectionViewConfig.requestCode)
                    if (feedItem.isImage) {
                        activity!!.overridePendingTransition(R.anim.fade_in, 0)
                    }
                }
            }
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, in read-only mode, without a flip view, or
     * without an active activity. Otherwise it logs a long_click usage event and opens the item
     * action sheet.
     */
    override fun onLongClick(view: View): Boolean {
        if (FlipboardManager.instance.isReadOnly()) {
            return false
        }
        if (flipView == null) {
            return false
        }

        val activity = getFlipboardActivity()
        if (activity == null || !activity.isActive) {
            return false
        }

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click).set(UsageEvent.CommonEventData.section_id, section.sectionId()).submit()
        // Every long-clickable view must be an ItemContent, otherwise this cast throws.
        val item = (view as ItemContent).item

        var menuSheetView: MenuSheetView? = null
        if (FlipboardManager.instance.debugMenusEnabled && flipView != null && view is ItemContent) {
            menuSheetView = MenuSheetView(context, MenuSheetView.MenuType.LIST, null, SectionMenus.SectionMenuListener(this, flipView!!, view))
            val menu = menuSheetView.menu
            val debugMenuItems = listOf("JSON Explorer",
                    "Redo page and print scores to device log",
                    "Get score for current box",
                    "Remeasure current page",
                    "Pick layout",
                    "Preview share package")
            // Each debug entry's menu id is its index, from 0 for JSON Explorer to 5 for Preview
            // share package, so reordering this list changes what each id means to
            // SectionMenus.SectionMenuListener.
            debugMenuItems.forEachIndexed { i, s -> menu.add(0, i, 0, s) }
            menuSheetView.updateMenu()
        }

        // The debug sheet is null unless debug menus are enabled. LongClickCallback lets the
        // launcher anchor the options menu inside this item's view.
        ItemActionLauncher.showItemActions(getFlipboardActivity(),
                section,
                item,
                "layout",
                menuSheetView,
                LongClickCallback(this, view, item))
        return true
    }

    /**
     * Flip-into fetches the section's share URL and passes what is emitted to FlipIntoHandler.
     * Back-to-top flips to page 0 with animation. Any other id returns false so it stays unhandled
     * here.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.section_flip_into -> {
                // The host activity must be a FlipboardActivity, otherwise this cast throws.
                val activity = activity as FlipboardActivity
                val link = CommentaryFetcher.fetchShareUrl(activity, section.sectionId(), section.service(), section.imageUrl(), false)
                link.doOnNext(FlipIntoHandler(section, activity)).subscribe(NoOpSubscriber())
                return true
            }
            R.id.section_to_top -> {
                flipView?.flipTo(0, true)
                return true
            }
            else -> return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // SectionViewConfig.subsectionRequestCode is the request code onHeaderClick uses for SubsectionActivity.
        // The header gets its normal selector back and the reference is dropped.
        if (requestCode == SectionViewConfig.subsectionRequestCode) {
            headerView?.setBackgroundResource(if (SectionViewConfig.useWhiteIconsKey == headerView?.tag) {
                R.drawable.rich_item_white_selector
            } else {
                R.drawable.rich_item_grey_selector
            });
            headerView = null;

            if (resultCode == Activity.RESULT_OK && data != null) {
                // A sid naming a different section opens that section with "masthead".
                val descendantSectionId = data.getStringExtra("sid")
                if (!section.isSameSection(descendantSectionId)) {
                    val user = FlipboardManager.instance.user
                    // If the user doesn't have the returned sid yet, a new Section is created for
                    // it and added to the user before it is opened.
                    val descendantSection = user.findSection(descendantSectionId) ?: let {
                        val newSection = Section(descendantSectionId, "Title", "Service", "image", false)
                        user.addSection(newSection)
                        newSection
                    }
                    startActivity(descendantSection.createIntent(activity, "masthead"))
                }
            }
        }
        // super runs for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager?.destroy()

    }

    /**
     * The pull-to-refresh page shows that it will refresh once progress passes
     * SectionViewConfig.threshold, the same bound onOverFlipRelease uses to call
     * section.refresh(true).
     */
    override fun onOverFlip(progress: Float) {
        pullToRefreshPage?.setWillRefresh(progress > SectionViewConfig.threshold)
    }

    override fun onOverFlipRelease(progress: Float) {
        if (progress > SectionViewConfig.threshold) {
            section.refresh(true)
        }
    }

    /**
     * Same action as the section_to_top toolbar item.
     */
    fun onBackToTopClicked() {
        flipView?.flipTo(0, true)
    }

    fun onPageboxClick(box: View) {

    }

    companion object {

        /**
         * Finds the page's ad: an AdGroup's placement ad, otherwise the first item's flintAd,
         * otherwise the adItem's flintAd. It tracks the page with that ad and the item count, then
         * submits impressions for the package's items, the package itself and the group's items.
         */
        fun handlePageChanged(host: SectionFragment2, page: Int) {
            // Pages at or past groups.size have no group, such as the end group the adapter
            // appends, so only the load-more check runs for them.
            val group = if (page < host.groups.size) host.groups[page] else null
            if (group != null) {
                var ad: Ad? = if (group is Group.AdGroup) group.adPlacement.ad else null
                if (ad == null) {
                    for (item in group.items) {
                        if (item.flintAd !=  null) {
                            ad = item.flintAd
                            break
                        }
                    }
                    if (ad == null && group.adItem != null) {
                        ad = group.adItem.item.flintAd
                    }
                }
                host.adManager?.trackPage(page, ad, group.items.size)

                if (group.packageItem != null) {
                    val packageItems = group.packageItem.getItems()
                    if (packageItems != null) {
                        for (item in packageItems) {
                            if (item.impressionValue !=  null) {
                                FLAdManager.submitImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                            }
                        }
                    }
                    if (group.packageItem.impressionValue !=  null) {
                        FLAdManager.submitImpression(group.packageItem.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                    }
                }
                for (item in group.items) {
                    // Sponsored items are submitted even when impressionValue is null, together
                    // with their tracking URLs.
                    if (item.impressionValue !=  null || item.sponsored) {
                        FLAdManager.submitImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls)
                    }
                }
            }
            val section = host.section
            // With 20 groups, page 16 leaves 4, which is under 5, so loadMore runs if the section
            // can load more. Page 15 leaves 5, so nothing happens.
            val pagesLeft = host.groups.size - page
            if (pagesLeft < 5 && section.canLoadMore()) {
                section.loadMore()
            }
        }

        /**
         * Runs only for sections that have subsections. It opens SubsectionActivity for a result
         * with a fade-in, and paints the header in its pressed colour until onActivityResult
         * restores the selector. The colour is the white variant when the tag equals
         * useWhiteIconsKey ignoring case, and grey otherwise, including when there is no tag.
         */
        fun onHeaderClick(host: SectionFragment2, headerClicked: View?) {
            val section = host.section
            if (SubsectionActivity.hasSubsections(section.subsections)) {
                // Without a clicked view, the current page's header_title_view is used, and if
                // neither is found no activity starts.
                val headerTitleView = headerClicked ?: host.flipView?.getCurrentView()?.findViewById<View>(R.id.header_title_view)
                if (headerTitleView != null) {
                    val intent = Intent(host.activity, SubsectionActivity::class.java).apply {
                        putExtra(SubsectionActivity.EXTRA_TITLE, section.title())
                        putExtra(SubsectionActivity.EXTRA_SECTION_ID, section.sectionId())
                    }
                    host.startActivityForResult(intent, SectionViewConfig.subsectionRequestCode)
                    host.activity!!.overridePendingTransition(R.anim.fade_in, 0)

                    (headerTitleView.tag as String?)?.let {
                        val isUsingWhiteIcon = it.equals(SectionViewConfig.useWhiteIconsKey, ignoreCase = true)
                        headerTitleView.setBackgroundResource(if (isUsingWhiteIcon) R.color.rich_item_white_pressed_color else R.color.rich_item_grey_pressed_color)
                    } ?: headerTitleView.setBackgroundResource(R.color.rich_item_grey_pressed_color)
                }
                // Kept so that onActivityResult can reset this header's background.
                host.headerView = headerTitleView
            }
        }
    }
}

/**
 * Wraps a cached item list as a non-incremental REFRESH_ENDED message with no single item, so
 * ItemMessageHandler treats it like a finished refresh.
 */
object RefreshMessageMapper: rx.functions.Func1<MutableList<FeedItem>, SectionMessage> {
    override fun call(value: MutableList<FeedItem>): SectionMessage
            = SectionMessage(Section.SectionItemMessage.REFRESH_ENDED, value, null, false)

}
