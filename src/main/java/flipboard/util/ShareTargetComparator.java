package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;
import flipboard.service.FlipboardManager;

import java.util.Comparator;

/**
 * Orders share targets by their stored use count, most used first.
 */
final class ShareTargetComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        IntentPickerSheetView.ActivityInfo first = (IntentPickerSheetView.ActivityInfo) lhs;
        IntentPickerSheetView.ActivityInfo second = (IntentPickerSheetView.ActivityInfo) rhs;
        // Stored counts are ints widened to long. A target with no stored count is treated as 0.
        long counter = FlipboardManager.instance.sharedPreferences.getInt(FeedItemActions.targetKey(first), 0);
        long otherCounter = FlipboardManager.instance.sharedPreferences.getInt(FeedItemActions.targetKey(second), 0);
        boolean isCompose1 = first.componentName.getClassName().equals(ComposeActivity.class.getName());
        boolean isCompose2 = second.componentName.getClassName().equals(ComposeActivity.class.getName());
        boolean composeOnTop = FlipboardManager.composeFirst;
        // Targets with a use count come first, the more used before; equal counts, and targets never
        // used, go by label, except that the compose target is placed by the flag among the unused
        return (counter <= 0 && otherCounter <= 0) ? (!isCompose1 || isCompose2) ? (isCompose1 || !isCompose2) ? first.label.compareTo(second.label) : composeOnTop ? 1 : -1 : composeOnTop ? -1 : 1 : counter != otherCounter ? Long.compare(otherCounter, counter) : first.label.compareTo(second.label);
    }
}
