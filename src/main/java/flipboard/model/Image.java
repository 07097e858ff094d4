package flipboard.model;

/**
 * An image with up to three sizes of the same picture.
 */
public class Image {

    /**
     * The medium variant fits screens up to this many pixels on their long side.
     */
    private static final int MEDIUM_MAX_SIZE = 640;

    public String smallURL;
    public String mediumURL;
    public String largeURL;
    /**
     * A video's moving preview, for a poster image.
     */
    public String videoURL;
    public int original_width;
    public int original_height;
    /**
     * Comma-separated hints, such as "nocrop" or "still" (a still frame of an animation).
     */
    public String original_hints;

    public String getBestFitUrl(int width, int height) {
        return Math.max(width, height) <= MEDIUM_MAX_SIZE && hasUrl(mediumURL) ? mediumURL : getLargestAvailableUrl();
    }

    public String getLargestAvailableUrl() {
        return hasUrl(largeURL) ? largeURL : hasUrl(mediumURL) ? mediumURL : smallURL;
    }

    public String getSmallestAvailableUrl() {
        return hasUrl(smallURL) ? smallURL : hasUrl(mediumURL) ? mediumURL : largeURL;
    }

    public boolean hasValidUrl() {
        return hasUrl(smallURL) || hasUrl(mediumURL) || hasUrl(largeURL);
    }

    public boolean isStill() {
        return original_hints != null && original_hints.contains("still");
    }

    private static boolean hasUrl(String url) {
        return url != null && !url.isEmpty();
    }
}
