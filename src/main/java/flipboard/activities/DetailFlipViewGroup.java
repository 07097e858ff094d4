package flipboard.activities;

import android.content.Context;

import flipboard.app.flipping.FlipViewGroup;

/**
 * The detail screen's pages: its items, one page each, with the pages it inserts between them.
 */
class DetailFlipViewGroup extends FlipViewGroup {

    DetailFlipViewGroup(Context context, DetailActivity activity, Config config) {
        super(context, config);
    }
}
