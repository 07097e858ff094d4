package flipboard.util;

import java.util.List;

final class PackageFilter implements com.flipboard.bottomsheet.commons.e {
    final List excludedPackages;

    PackageFilter(List list) {
        this.excludedPackages = list;
    }

    /**
     * Keeps an item only when its package name is not in excludedPackages.
     */
    @Override
    public final boolean a(com.flipboard.bottomsheet.commons.b_2 pickedItem) {
        String packageName = pickedItem.c.getPackageName();
        return !this.excludedPackages.contains(packageName);
    }
}
