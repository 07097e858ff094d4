package flipboard.app.flipping;

/**
 * What a FlipViewGroup tells about its flips.
 */
public final class FlipUtil {

    /**
     * A flip's stages: it is about to complete, it finished, and no flip runs any more.
     */
    public enum Message {
        FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE
    }

    public enum Direction {
        NEXT, PREVIOUS
    }
}
