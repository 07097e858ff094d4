/*
 * Stacks a full-size image view with a horizontal progress bar pinned to the bottom.
 * setOriginalSize stores the source dimensions and requests a layout; onMeasure then derives the
 * height from the given width, unless the parent fixes the height exactly. Download progress maps
 * a fraction from 0 to 1 onto the bar's range.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An image with its download progress. Once the original size is known, the view keeps its
 * aspect ratio.
 */
public class FLMediaView extends FrameLayout {

    /**
     * Set by the list that holds the view when it is close to being shown.
     */
    public boolean isNearScreen;

    private final ImageView regularImageView;
    private final ProgressBar progressBar;
    /**
     * Stays 0 until setOriginalSize is called; sizing by aspect ratio needs both sizes above zero.
     */
    private int originalWidth;
    private int originalHeight;

    public FLMediaView(Context context) {
        this(context, null);
    }

    public FLMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regularImageView = new ImageView(context);
        addView(regularImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ImageView getRegularImageView() {
        return regularImageView;
    }

    public void clear() {
        regularImageView.setImageDrawable(null);
    }

    public void setOriginalSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
        requestLayout();
    }

    public boolean isOnScreen() {
        // True when the view is shown and at least part of it lies in the visible window; the Rect
        // is only scratch space for the call.
        return isShown() && getGlobalVisibleRect(new Rect());
    }

    /**
     * Progress from 0 to 1; the bar hides once the download is complete.
     */
    public void setDownloadProgress(float progress) {
        // Scaled onto the bar's max and truncated; for example, 0.25 with a max of 100 gives 25.
        progressBar.setProgress((int) (progress * progressBar.getMax()));
        // Any value of 1 or above hides the bar, and any lower value, including 0, shows it.
        progressBar.setVisibility(progress < 1f ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to avoid dividing by zero, and an exact height from the
        // parent always wins.
        if (originalWidth > 0 && originalHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 with an original of 400 by 200 gives 300 * 200 / 400 = 150.
            // Multiplying before dividing keeps integer precision.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * originalHeight / originalWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        regularImageView.setScaleType(scaleType);
    }
}
