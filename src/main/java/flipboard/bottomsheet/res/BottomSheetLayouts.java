/*
 * Holds only fixed int constants, with no logic. The grid and list sheet views and their grid,
 * image, list item, separator and subheader layouts each get one value.
 */
package flipboard.bottomsheet.res;

/**
 * Layout resource ids of the bottom sheet.
 */
public final class BottomSheetLayouts {
    public static final int grid_sheet_view = 2130903184;
    public static final int list_sheet_view = 2130903258;
    public static final int sheet_grid_item = 2130903360;
    public static final int sheet_image_grid_item = 2130903361;
    public static final int sheet_list_item = 2130903362;
    public static final int sheet_list_item_separator = 2130903363;
    public static final int sheet_list_item_subheader = 2130903364;
}
