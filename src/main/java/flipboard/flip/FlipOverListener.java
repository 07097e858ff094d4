package flipboard.flip;

/**
 * Told how far (0 to 1) the user pulls back past a FlipView's first page, and where the pull was
 * let go.
 */
public interface FlipOverListener {

    void onOverFlip(float progress);

    void onOverFlipRelease(float progress);
}
