package flipboard.bottomsheet;

/**
 * Dimension resource ids of the bottom sheet.
 */
public final class BottomSheetDimens {
    /**
     * Same value as the constant of this name in flipboard.bottomsheet.res.
     */
    public static final int bottomsheet_default_sheet_width = 2131623973;
}
