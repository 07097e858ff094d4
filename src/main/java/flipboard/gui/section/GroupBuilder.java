package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate.Area;
import flipboard.service.AdPlacement;
import flipboard.service.Section;

/**
 * Lays a section's items out into groups, one per page. A page holds one item, or on tablets up
 * to three posts in a row, on phones two posts without pictures.
 */
public final class GroupBuilder {

    private static final SectionPageTemplate ONE_UP = new SectionPageTemplate("one-up",
            new Area(new float[]{0, 0, 1, 1}, new float[]{0, 0, 1, 1}, true));
    /**
     * Two items, one above the other in portrait, side by side in landscape.
     */
    private static final SectionPageTemplate TWO_UP = new SectionPageTemplate("two-up",
            new Area(new float[]{0, 0, 1, 0.5f}, new float[]{0, 0, 0.5f, 1}, true),
            new Area(new float[]{0, 0.5f, 1, 0.5f}, new float[]{0.5f, 0, 0.5f, 1}, false));
    /**
     * A big item on top (on the left in landscape) and two beside each other below it.
     */
    private static final SectionPageTemplate THREE_UP = new SectionPageTemplate("three-up",
            new Area(new float[]{0, 0, 1, 0.6f}, new float[]{0, 0, 0.6f, 1}, true),
            new Area(new float[]{0, 0.6f, 0.5f, 0.4f}, new float[]{0.6f, 0, 0.4f, 0.5f}, false),
            new Area(new float[]{0.5f, 0.6f, 0.5f, 0.4f}, new float[]{0.6f, 0.5f, 0.4f, 0.5f}, false));

    private GroupBuilder() {
    }

    public static SectionPageTemplate oneUpTemplate() {
        return ONE_UP;
    }

    private static SectionPageTemplate templateFor(int numberOfItems) {
        return numberOfItems >= 3 ? THREE_UP : numberOfItems == 2 ? TWO_UP : ONE_UP;
    }

    /**
     * The cover page of the section: up to the first three posts.
     */
    public static Group createPostGroup(Section section, ArrayList<FeedItem> posts) {
        List<FeedItem> items = new ArrayList<>(posts.subList(0, Math.min(3, posts.size())));
        Group group = new Group(templateFor(items.size()), items);
        group.isCoverGroup = true;
        return group;
    }

    /**
     * One group per page of the group item's items; each carries the group item as its package.
     */
    public static List<Group> expandGroupItem(Section section, FeedItem groupItem, List<Group> history, int width, int height) {
        List<Group> groups = new ArrayList<>();
        if (groupItem.items == null) {
            return groups;
        }
        List<FeedItem> pending = new ArrayList<>(groupItem.items);
        List<Group> before = new ArrayList<>(history);
        Group group;
        while ((group = createGroup(section, pending, before, new ArrayList<Group>(), width, height, false)) != null) {
            group.packageItem = groupItem;
            groups.add(group);
            before.add(group);
        }
        return groups;
    }

    /**
     * Takes the next page's items off the pending list into a group; null when the list is empty.
     * History (the pages before) gives the first item's index in the section; following and
     * redo do not change the result.
     */
    public static Group createGroup(Section section, List<FeedItem> pending, List<Group> history, List<Group> following, int width, int height, boolean redo) {
        if (pending.isEmpty()) {
            return null;
        }
        boolean tablet = FlipboardApplication.instance != null && FlipboardApplication.instance.isTablet;
        List<FeedItem> items = new ArrayList<>();
        items.add(pending.remove(0));
        while (!pending.isEmpty() && items.size() < (tablet ? 3 : 2)
                && fitsWithOthers(items.get(0), tablet) && fitsWithOthers(pending.get(0), tablet)) {
            items.add(pending.remove(0));
        }
        Group group = new Group(templateFor(items.size()), items);
        for (Group before : history) {
            group.startIndex += before.items.size();
        }
        return group;
    }

    /**
     * Posts share a page on tablets; on phones only posts without a picture do.
     */
    private static boolean fitsWithOthers(FeedItem item, boolean tablet) {
        return item.isPost() && (tablet || item.getImage() == null);
    }

    /**
     * The group of an ad page; the item carries the feed's service when the ad has no item.
     */
    public static Group.AdGroup build(Section section, FeedItem item, AdPlacement placement) {
        Group.AdGroup group = new Group.AdGroup(placement);
        if (group.items.isEmpty()) {
            group.items.add(item);
        }
        return group;
    }

    /**
     * The last page, which leads back to the top.
     */
    public static Group createEndGroup() {
        List<FeedItem> items = new ArrayList<>();
        items.add(new FeedItem("synthetic-action-refresh"));
        Group group = new Group(ONE_UP, items);
        group.type = Group.Type.END;
        return group;
    }
}
