/*
 * Shows a grid of sections built from TOC clusters and keeps the last list shown, so that a
 * refresh can push it to the section updater. On view creation the cluster feed is fetched on an
 * IO thread. Each cluster is turned into a Section, and the collected list is delivered on the
 * main thread to showSections. A pull to refresh, or a SECTIONS_CHANGED message from the user,
 * calls rebuildSections, which feeds the stored list to a section updater. The refresh spinner is
 * cleared by a delayed check, not by the updater finishing.
 */
package flipboard.gui.personal

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import flipboard.activities.FlipboardPageFragment
import flipboard.app.R
import flipboard.gui.FLDynamicGridView
import flipboard.service.ApiProvider
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.User
import flipboard.toolbox.Format
import flipboard.toolbox.ResultListener
import flipboard.toolbox.StringHasher
import flipboard.toolbox.rx.FlattenIterable
import flipboard.toolbox.rx.SimpleSubscriber
import flipboard.toolbox.usage.UsageEvent
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TocGridFragment : FlipboardPageFragment(), SwipeRefreshLayout.OnRefreshListener, ResultListener<User, User.Message, Any> {

    /**
     * Null until showSections first runs; while it is null, rebuildSections commits without adding
     * any section.
     */
    private var sections: List<Section>? = null
    private lateinit var gridView: FLDynamicGridView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    override fun onRefresh() {
        rebuildSections(true)
    }

    /**
     * The grid update is posted to the main thread. The user's own sections replace the shown list
     * before the rebuild reads it.
     */
    override fun onResult(observable: User, msg: User.Message, arg: Any) {
        if (msg == User.Message.SECTIONS_CHANGED) {
            FlipboardManager.instance.postOnMainThread(Runnable {
                showSections(observable.sections)
                rebuildSections(false)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(inflater.context, R.layout.toc_grid_fragment, null)
        swipeRefreshLayout = view.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_red)
        swipeRefreshLayout.setOnRefreshListener(this)
        gridView = view.findViewById<View>(R.id.left_drawer_toc_grid) as FLDynamicGridView
        gridView.setViewAdapter(TocGridAdapter(this))
        val clustersObservable = ApiProvider.client().tocClusters
                .subscribeOn(Schedulers.io())
                .map { s -> s.tocClusters }
                .flatMap(FlattenIterable()).map { clusters ->
            val name = Format.join("!", clusters)
            val sid = "auth/flipboard/passionFeed/" + StringHasher.hash(name)
            Section(sid, name, null, null, false)
        }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
        clustersObservable.subscribe(object : SimpleSubscriber<List<Section>>() {
            override fun onNext(sections: List<Section>) {
                showSections(sections)
            }
        })
        return view
    }

    override fun onTocVisible(visible: Boolean) {
        super.onTocVisible(visible)
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.toc)
                .set(UsageEvent.CommonEventData.type, "clusters")
                .submit()
    }

    /**
     * Sections are added between begin and commit. openFlipboard is true for a pull to refresh and
     * false for a SECTIONS_CHANGED rebuild.
     */
    fun rebuildSections(openFlipboard: Boolean) {
        val builder = FlipboardManager.instance.newSectionUpdater(FlipboardManager.instance.user, openFlipboard)
        builder.begin()
        if (sections != null) {
            for (section in sections!!) {
                builder.addSection(section)
            }
        }
        // Scheduled 800 ms ahead, so the spinner is hidden at that point whether or not the commit
        // has finished.
        FlipboardManager.instance.postDelayed(800, Runnable { stopRefreshIfRunning() })
        builder.commit()
    }

    private fun showSections(sections: List<Section>) {
        this.sections = sections
        gridView.setItems(sections)
    }

    private fun stopRefreshIfRunning() {
        if (swipeRefreshLayout.isRefreshing) {
            FlipboardManager.instance.postOnMainThread(Runnable { swipeRefreshLayout.setRefreshing(false) })
        }
    }
}
