package flipboard.app.flipping;

/**
 * A stage of a flip, with its direction and the page it flips to.
 */
public class FlipEvent {

    /**
     * The stage.
     */
    public final FlipUtil.Message message;
    public final FlipUtil.Direction direction;
    /**
     * The page flipped to; for FLIPS_IDLE the page shown.
     */
    public final FlipPageView page;

    FlipEvent(FlipUtil.Message message, FlipUtil.Direction direction, FlipPageView page) {
        this.message = message;
        this.direction = direction;
        this.page = page;
    }
}
