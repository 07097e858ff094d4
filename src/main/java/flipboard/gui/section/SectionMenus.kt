/*
 * Handles picks from a bottom sheet menu raised on an item in a section's paged view, with menu
 * ids 0 through 5 mapped to developer tools. Each pick reads the group on the current page from
 * the fragment and acts on the item's view. The tools open the item's JSON in an explorer, rebuild
 * the page's group, print layout scores, force a relayout, switch a phone post's layout through a
 * second menu, or preview a share package. Unknown ids report the click as not consumed.
 */
package flipboard.gui.section

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.flipboard.bottomsheet.commons.MenuSheetView
import flipboard.activities.JsonExplorerActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.flip.FlipView
import flipboard.gui.ToastHelper
import flipboard.gui.section.item.ItemContent
import flipboard.gui.section.item.PostItemPhone
import flipboard.gui.section.item.PostItemView
import flipboard.model.FeedItem
import flipboard.sharepackages.SharePackageView
import flipboard.util.FlipboardUtil
import flipboard.util.SectionListener

class SectionMenus {

    internal class SectionMenuListener(private val fragment: SectionFragment2, private val viewPager: FlipView, internal val itemView: View) : MenuSheetView.OnMenuItemClickListener {
        /**
         * Passed to forEachChildView so that each child of the current page is marked as needing
         * layout.
         */
        private object ForceLayoutCallback : SectionListener {
            override fun accept(view: Any) {
                (view as View).forceLayout()
            }
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            val pageNumber = viewPager.currentItem
            // The pager's current index is used directly as an index into the fragment's group
            // list.
            val group = fragment.groups[pageNumber]
            var consumed = false
            // Without a hosting activity the click returns false; past this point ids 0–5 count as
            // consumed.
            val activity = fragment.getFlipboardActivity() ?: return consumed
            consumed = true

            when (item.itemId) {
                0 -> {
                    val intent = Intent(activity, JsonExplorerActivity::class.java)
                    intent.putExtra("feedItemId", (itemView as ItemContent).getItem().id)
                    intent.putExtra("sectionId", fragment.section.sectionId)
                    fragment.startActivity(intent)
                }
                1 -> {
                    activity.bottomSheetLayout.dismissSheet()
                    // Builds the current group again. The groups before this page are passed as
                    // history, empty on page 0, and group.nextGroup is the following group.
                    val previousGroups = if (pageNumber > 0)
                        // On page 3, for example, the history is groups 0, 1 and 2.
                        fragment.groups.subList(0, pageNumber) as List<Group>
                    else
                        emptyList()
                    val followingGroups = if (group.nextGroup != null) listOf(group.nextGroup) else emptyList()
                    GroupBuilder.createGroup(fragment.section, ArrayList(group.items), previousGroups, followingGroups,
                            viewPager.width, viewPager.height, false)
                }
                2 -> {
                    activity.bottomSheetLayout.dismissSheet()
                    val feedItem = itemView.tag as FeedItem
                    // indexOf gives -1 when the tagged item isn't in this group, and then nothing
                    // is printed.
                    val itemIndex = group.items.indexOf(feedItem)
                    if (itemIndex >= 0) {
                        // Template areas are matched to items by position, so the item at index 2
                        // is scored against area 2.
                        val templateForItem = group.template.getAreas(true)[itemIndex]
                        val currentTemplateScore = "current score: " + Group.computeScore(viewPager.width, viewPager.height, templateForItem,
                                fragment.section, feedItem, true, null)
                        println(currentTemplateScore)
                        // The same item is scored again in the first area of a one-up template, to
                        // compare against its current placement.
                        val bestTemplateScore = "1up score: " + Group.computeScore(viewPager.width, viewPager.height, GroupBuilder.oneUpTemplate().getAreas(true)[0],
                                fragment.section, feedItem, true, null)
                        println(bestTemplateScore)
                    }
                }
                3 -> {
                    activity.bottomSheetLayout.dismissSheet()
                    // forceLayout only marks views as needing layout; requestLayout then schedules
                    // a layout pass and invalidate asks for a redraw.
                    viewPager.getCurrentView().forceLayout()
                    FlipboardUtil.forEachChildView((viewPager.getCurrentView() as ViewGroup), ForceLayoutCallback)
                    viewPager.getCurrentView().requestLayout()
                    viewPager.getCurrentView().invalidate()
                }
                4 -> {
                    val isPhonePostItem = (itemView is PostItemView) && FlipboardApplication.instance.isPhoneMode
                    if (isPhonePostItem) {
                        // The nested listener's ids 0–5 match the labels added below in that
                        // order, so reordering the label list changes what each entry does.
                        val menuSheetView = MenuSheetView(fragment.context, MenuSheetView.MenuType.LIST, null, object : MenuSheetView.OnMenuItemClickListener {
                            override fun onMenuItemClick(item: MenuItem): Boolean {
                                val layout = (itemView as PostItemView).getItemLayout()
                                // Only PostItemPhone layouts are switched; any other layout or id
                                // returns false.
                                if (layout is PostItemPhone) {
                                    when (item.itemId) {
                                        0 -> {
                                            layout.applyLayout(PostItemView.Layout.IMAGE_TOP)
                                            return true
                                        }
                                        1 -> {
                                            layout.applyLayout(PostItemView.Layout.IMAGE_RIGHT)
                                            return true
                                        }
                                        2 -> {
                                            layout.applyLayout(PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT)
                                            return true
                                        }
                                        3 -> {
                                            layout.applyLayout(PostItemView.Layout.FULL_BLEED)
                                            return true
                                        }
                                        4 -> {
                                            layout.applyLayout(PostItemView.Layout.NO_IMAGE)
                                            return true
                                        }
                                        5 -> {
                                            layout.resetLayout()
                                            return true
                                        }

                                        else -> {
                                        }
                                    }
                                }
                                return false
                            }
                        })
                        val menu = menuSheetView.menu
                        listOf("Image top", "Image right", "Image right (full height)", "Full bleed", "No Image", "Reset")
                                .forEachIndexed { i, s ->
                                    menu.add(0, i, 0, s)
                                }
                        menuSheetView.updateMenu()
                        activity.bottomSheetLayout.setPeekSheetTranslation(0f)
                        activity.bottomSheetLayout.showWithSheetView(menuSheetView)
                        activity.onSheetShown()
                    } else {
                        activity.bottomSheetLayout.dismissSheet()
                        // Reached when the view isn't a PostItemView or the app isn't in phone
                        // mode.
                        ToastHelper.showMessage(fragment.getFlipboardActivity(), "Sorry, only works for post items and phone")
                    }
                }
                5 -> {
                    // The package view is bound to the current section and to the item tagged on
                    // the view, then shown as the sheet on a white background.
                    val packageView: SharePackageView = activity.layoutInflater.inflate(R.layout.package_article, null) as SharePackageView
                    packageView.setBackgroundResource(R.color.white)
                    val section = fragment.section
                    val item = itemView.tag as FeedItem
                    packageView.bind(section, item, true)
                    activity.bottomSheetLayout.setPeekSheetTranslation(0f)
                    activity.bottomSheetLayout.showWithSheetView(packageView)
                }
                else -> consumed = false
            }
            return consumed
        }
    }
}
