package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.AdPlacement;
import flipboard.service.Section;

/**
 * The items of one section page and the template they are laid out on. Two groups are equal when
 * they have the same items on the same template.
 */
public class Group {

    public enum Type {
        NORMAL, LOADING, END
    }

    public Type type = Type.NORMAL;
    public final List<FeedItem> items;
    public final SectionPageTemplate template;
    public String topic;
    public SidebarGroup sidebarGroup;
    /**
     * The index in the section of the first item.
     */
    public int startIndex;
    /**
     * The section's cover page: the first item is the cover, the others narrow posts.
     */
    public boolean isCoverGroup;
    /**
     * The ad shown with the group, or null.
     */
    public Ad adItem;
    public FeedItem packageItem;
    /**
     * The group that follows this one, when known.
     */
    public Group nextGroup;

    public Group(SectionPageTemplate template, List<FeedItem> items) {
        this.template = template;
        this.items = items;
    }

    public Group(Type type) {
        this(GroupBuilder.oneUpTemplate(), new ArrayList<FeedItem>());
        this.type = type;
    }

    /**
     * Whether the page is of the kind: true when all its items are of that type.
     */
    public boolean isType(String itemType) {
        if (items.isEmpty()) {
            return false;
        }
        for (FeedItem item : items) {
            if (!item.isType(itemType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * How well the item suits the area on a page of the size: the share of the page the area
     * takes, doubled for an item with a picture. Reasons, when given, hear why.
     */
    public static float computeScore(int width, int height, SectionPageTemplate.Area area, Section section, FeedItem item, boolean portrait, StringBuilder reasons) {
        float score = area.getWidth(portrait) * area.getHeight(portrait);
        boolean hasImage = item.getImage() != null;
        if (hasImage) {
            score *= 2;
        }
        if (reasons != null) {
            reasons.append("area ").append(area.getWidth(portrait)).append('x').append(area.getHeight(portrait))
                    .append(" of ").append(width).append('x').append(height).append(hasImage ? ", with image" : ", no image");
        }
        return score;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && ((Group) o).items.equals(items) && ((Group) o).template == template;
    }

    @Override
    public int hashCode() {
        return items.hashCode() * 31 + template.hashCode();
    }

    /**
     * A page holding an ad.
     */
    public static class AdGroup extends Group {
        public final AdPlacement adPlacement;
        /**
         * Where the ad goes: its page.
         */
        public final PageLocation pageLocation;

        public AdGroup(AdPlacement adPlacement) {
            super(GroupBuilder.oneUpTemplate(), new ArrayList<FeedItem>());
            this.adPlacement = adPlacement;
            this.pageLocation = new PageLocation(adPlacement.ad);
            if (adPlacement.item != null) {
                items.add(adPlacement.item);
            }
        }
    }

    /**
     * The page an ad group belongs on, as the ad says.
     */
    public static class PageLocation {
        public final flipboard.model.Ad ad;

        PageLocation(flipboard.model.Ad ad) {
            this.ad = ad;
        }
    }
}
