package flipboard.bottomsheet.res;

/**
 * Dimension resource ids of the bottom sheet.
 */
public final class BottomSheetDimens {
    public static final int bottomsheet_image_tile_spacing = 2131624153;
    /**
     * Same value as the constant of this name in flipboard.bottomsheet.
     */
    public static final int bottomsheet_default_sheet_width = 2131623973;
}
