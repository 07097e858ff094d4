package flipboard.activities;

import flipboard.app.flipping.FlipEvent;
import flipboard.app.flipping.FlipUtil;
import rx.functions.Action1;

/**
 * Tells the detail screen of each finished flip.
 */
class DetailFlipObserver implements Action1<FlipEvent> {

    private final DetailActivity activity;

    DetailFlipObserver(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(FlipEvent event) {
        if (event.message == FlipUtil.Message.FLIP_FINISHED) {
            activity.onPageFlipped(event.direction);
        }
    }
}
