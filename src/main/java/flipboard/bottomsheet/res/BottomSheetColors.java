package flipboard.bottomsheet.res;

/**
 * Color resource ids of the bottom sheet.
 */
public final class BottomSheetColors {
    /**
     * As static final ints, these are copied into using classes, which then need rebuilding.
     */
    public static final int text_gray = 2131820830;
    public static final int divider_gray = 2131820631;
}
