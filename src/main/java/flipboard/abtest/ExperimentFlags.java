package flipboard.abtest;

public final class ExperimentFlags {

    /**
     * Set from the group of client experiment 217.
     */
    public static boolean hintsEnabled = true;
    /**
     * Group 1 leaves these two unchanged, and every other group sets both.
     */
    public static boolean hintsAlternate = false;
    public static boolean hintsOverlay = false;
}
