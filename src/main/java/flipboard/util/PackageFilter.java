/*
 * Share sheet filter that hides activities whose package name appears in the given list. An empty
 * list keeps every activity, and matching is exact string equality through List.contains.
 */
package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import java.util.List;

final class PackageFilter implements IntentPickerSheetView.Filter {
    final List excludedPackages;

    PackageFilter(List excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    @Override
    public final boolean include(IntentPickerSheetView.ActivityInfo pickedItem) {
        String packageName = pickedItem.componentName.getPackageName();
        return !this.excludedPackages.contains(packageName);
    }
}
