// Stand-in for the recyclerview-animators library's SlideInUpAnimator, written for this project.
// Keeps the interpolator; animations themselves are DefaultItemAnimator's.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class SlideInUpAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;

    public SlideInUpAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
