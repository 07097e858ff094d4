/*
 * Reuses GroupPage's header and layout with a LOADING group, then adds a spinner child that is
 * measured at its own size and centred after the parent has placed the header.
 */
package flipboard.gui.section;

import android.widget.ProgressBar;

import flipboard.activities.FlipboardActivity;
import flipboard.service.Section;

/**
 * A page shown while the section's items load: the header and a spinner in the middle.
 */
public class LoadingPage extends GroupPage {

    private final ProgressBar spinner;

    public LoadingPage(FlipboardActivity activity, Section section, String referrer) {
        super(activity, new Group(Group.Type.LOADING), section, referrer);
        spinner = new ProgressBar(activity);
        addView(spinner);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // GroupPage.onMeasure only measures the header and the item views, so the spinner is
        // measured here; unspecified specs let it take its preferred size.
        spinner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centred in the whole page, header included: a 1080 by 1920 page with a 96 px spinner
        // gives left 492 and top 912.
        int left = (r - l - spinner.getMeasuredWidth()) / 2;
        int top = (b - t - spinner.getMeasuredHeight()) / 2;
        spinner.layout(left, top, left + spinner.getMeasuredWidth(), top + spinner.getMeasuredHeight());
    }
}
