/*
 * Renders Section objects as tiles in a dynamic grid and decides what a tap on each tile opens.
 * getView inflates a tile or reuses one, gives it a background gradient chosen by grid position,
 * and binds the section. onItemClick picks between a service login, the topic picker and opening
 * the section, depending on the section and the root screen style. Items can't be dragged, and
 * every tile shares a single view type.
 */
package flipboard.gui.personal

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import flipboard.activities.ContentDrawerActivity
import flipboard.activities.ServiceLoginActivity
import flipboard.app.R
import flipboard.gui.DynamicGridAdapter
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardManager.RootScreenStyle
import flipboard.service.Section
import flipboard.util.Navigator

internal class TocGridAdapter(private val fragment: TocGridFragment) : DynamicGridAdapter {
    /**
     * Tile backgrounds cycle through these four, in order of grid position.
     */
    private val gradients = intArrayOf(
            R.drawable.tile_gradient_blue,
            R.drawable.tile_gradient_green,
            R.drawable.tile_gradient_teal,
            R.drawable.tile_gradient_purple)

    override fun getView(position: Int, item: Any, view: View?, parent: ViewGroup): View {
        val section = item as Section
        var tile: TocGridTile
        // A null view means no recycled tile is offered, so a new one is inflated. A reused tile
        // has its image cleared first, so the previous section's picture doesn't stay up while the
        // new section binds.
        if (view == null) {
            tile = View.inflate(fragment.activity, R.layout.left_drawer_toc_grid_tile, null) as TocGridTile
        } else {
            tile = view as TocGridTile
            tile.image.clear()
        }
        // Position 5 gives 5 % 4 = 1, the green gradient; positions 0, 4 and 8 all get blue.
        tile.gradient = gradients[position % gradients.size]
        tile.setSection(section)
        return tile
    }

    override fun onItemClick(item: Any, clickedView: View) {
        // Taps that arrive after the fragment has lost its activity are ignored.
        if (fragment.activity != null) {
            val section = item as Section
            if (section.needsLogin()) {
                val intent = Intent(fragment.activity, ServiceLoginActivity::class.java)
                intent.putExtra("service", section.service)
                intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialPane")
                fragment.startActivity(intent)
            } else if (section.sectionId != null && section.sectionId == "synthetic/topicPicker") {
                Navigator.openTopicPicker(fragment.activity, "toc_all")
            } else {
                // With a style other than TAB or TOC the tap does nothing. The TOC branch casts
                // the hosting activity to ContentDrawerActivity.
                val style = FlipboardManager.getRootScreenStyle()
                if (style == RootScreenStyle.TAB) {
                    Navigator.navigate(fragment.activity, section, "toc")
                } else if (style == RootScreenStyle.TOC) {
                    (fragment.activity as ContentDrawerActivity).showSection(section, "contentGuide")
                }
            }
        }
    }

    override fun isDraggable(item: Any): Boolean {
        return false
    }

    override fun onItemMoved(fromIndex: Int, draggedItem: Any, toIndex: Int, receiver: Any?) {

    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemViewType(item: Any): Int {
        return 0
    }
}
