/*
 * Holds only fixed int constants, each passed where Android expects a view id for the sheet's
 * grid, list or item views.
 */
package flipboard.bottomsheet.res;

/**
 * View ids of the bottom sheet.
 */
public final class BottomSheetIds {
    public static final int grid = 2131886620;
    public static final int list = 2131886303;
    public static final int icon = 2131886192;
    public static final int label = 2131886305;
    public static final int title = 2131886157;
    public static final int thumb = 2131887006;
}
