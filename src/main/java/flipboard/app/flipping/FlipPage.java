package flipboard.app.flipping;

import android.view.View;

/**
 * A page of a FlipViewGroup.
 */
public interface FlipPage {

    View getView();
}
