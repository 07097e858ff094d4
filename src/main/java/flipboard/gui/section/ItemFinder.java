package flipboard.gui.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Collections;
import java.util.List;

import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.TimeUtil;

/**
 * What the item views show about an item: its author's picture and colour, where it was flipped
 * in, and why it is in the feed.
 */
public final class ItemFinder {

    private static final int[] AVATAR_COLORS = {0xff1e88e5, 0xff43a047, 0xffe53935, 0xff8e24aa, 0xfffb8c00, 0xff00897b};

    /**
     * The item of the id among the items, or null.
     */
    public static FeedItem findItemById(String id, List<FeedItem> items) {
        for (FeedItem item : items) {
            if (item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public static String getAuthorImage(Image image, String service) {
        return image != null ? image.getSmallestAvailableUrl() : null;
    }

    /**
     * A link to the magazine the item was flipped into, in the colour; null when it wasn't.
     */
    public static CharSequence getFlippedInLink(FeedItem item, Section section, String navFrom, int linkColor, boolean inverted, boolean bold) {
        if (item.sectionLinks != null) {
            for (FeedSectionLink link : item.sectionLinks) {
                if ("magazine".equals(link.type) && link.title != null) {
                    SpannableString text = new SpannableString(FLTextUtil.linkify(link.title, Collections.singletonList(link), section, null, navFrom, inverted));
                    text.setSpan(new ForegroundColorSpan(linkColor), 0, text.length(), 0);
                    return text;
                }
            }
        }
        return null;
    }

    public static CharSequence getReasonText(FeedItem item, Section section, String navFrom, boolean inverted) {
        return item.reason;
    }

    /**
     * One of the avatar colours, picked by the hash (of the author's name).
     */
    public static int getAvatarColor(int hash) {
        return AVATAR_COLORS[Math.abs(hash % AVATAR_COLORS.length)];
    }

    /**
     * A circle of the colour, of the size, shown for an author without a picture.
     */
    public static Drawable getAvatarPlaceholder(Context context, String name, int size, int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }

    /**
     * The attribution line of the item: its author (else its publisher link, else its service) in
     * the link colour and, when showTimeSpan, how long ago it was posted ("Ann - 5 min. ago" with a middle dot).
     * Empty for a null item.
     */
    public static CharSequence publisherText(Context context, Section section, FeedItem item, boolean showTimeSpan, int linkColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (item == null) {
            return text;
        }
        String name = item.getAuthorDisplayName();
        if (name == null || name.isEmpty()) {
            FeedSectionLink author = item.getAuthorSectionLink();
            name = author != null ? author.title : item.service;
        }
        if (name != null && !name.isEmpty()) {
            text.append(name);
            text.setSpan(new ForegroundColorSpan(linkColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (showTimeSpan && item.dateCreated > 0) {
            if (text.length() > 0) {
                text.append(" \u00b7 ");
            }
            // dateCreated is in seconds.
            text.append(TimeUtil.formatTime(context, item.dateCreated * 1000L, true));
        }
        return text;
    }
}
