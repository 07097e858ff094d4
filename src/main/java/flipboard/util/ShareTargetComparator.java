package flipboard.util;

import flipboard.activities.ComposeActivity;
import flipboard.service.FlipboardManager;

import java.util.Comparator;

/**
 * Orders share targets by their stored use count, most used first.
 */
final class ShareTargetComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        com.flipboard.bottomsheet.commons.b_2 first = (com.flipboard.bottomsheet.commons.b_2) lhs;
        com.flipboard.bottomsheet.commons.b_2 second = (com.flipboard.bottomsheet.commons.b_2) rhs;
        // Stored counts are ints widened to long. A target with no stored count is treated as 0.
        long counter = FlipboardManager.instance.prefs.getInt(FeedItemActions.targetKey(first), 0);
        long otherCounter = FlipboardManager.instance.prefs.getInt(FeedItemActions.targetKey(second), 0);
        boolean isCompose1 = first.c.getClassName().equals(ComposeActivity.class.getName());
        boolean isCompose2 = second.c.getClassName().equals(ComposeActivity.class.getName());
        boolean composeOnTop = FlipboardManager.composeFirst;
        // Targets with a use count come first; otherwise the compose target is placed by the flag and the rest sorted by label
        return (counter <= 0 && otherCounter <= 0) ? (!isCompose1 || isCompose2) ? (isCompose1 || !isCompose2) ? first.b.compareTo(second.b) : composeOnTop ? 1 : -1 : composeOnTop ? -1 : 1 : counter > otherCounter ? -1 : 1;
    }
}
