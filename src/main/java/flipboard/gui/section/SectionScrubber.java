/*
 * A bottom bar for paging through a section: a seek bar scaled 0 to 10000 stands for the pages,
 * with optional page labels or a branding label on either side, an audio button at the left edge
 * and a spinner and compose button on the right. setPosition turns a page index into progress, and
 * onProgressChanged turns a user drag back into a page, reporting it to the ScrubberListener only
 * when it changes, then onScrubFinished when the drag ends. Measuring caps the seek bar width at
 * the page count times the thumb drawable's width, so few pages give a short bar, and layout
 * centers the labels and bar between space reserved on both sides. The page, loading and branding
 * setters assert they run on the main thread.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.ViewUtil;
import flipboard.util.FlipboardUtil;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives page changes during a drag and the end of each drag.
     */
    private ScrubberListener scrubberListener;
    FLLabelTextView leftLabel;
    FLLabelTextView rightLabel;
    SeekBar seekBar;
    View composeButton;
    View audioButton;
    private FLBusyView spinner;
    /** The partner's branding, added by showNytimesBranding in place of the page labels. */
    private FLLabelTextView brandingLabel;

    /**
     * Tallest of the spinner, compose button, audio button, right label and the seek bar's layout
     * height, as of the last measure.
     */
    private int measuredChildHeight;
    /**
     * Page count used both to scale progress and to cap the seek bar width; 5 until set.
     */
    int numberOfPages = 5;
    /**
     * Last page index set or scrubbed to; drags report only a page that differs from it.
     */
    int position;

    @SuppressWarnings("unused")
    public SectionScrubber(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.leftLabel = (FLLabelTextView) findViewById(R.id.section_scrubber_left_label);
        this.rightLabel = (FLLabelTextView) findViewById(R.id.section_scrubber_right_label);
        this.seekBar = (SeekBar) findViewById(R.id.section_scrubber);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Progress runs from 0 to 10000, so each page maps to a fixed share of that range whatever
        // the page count.
        this.seekBar.setMax(10000);
        this.spinner = (FLBusyView) findViewById(R.id.section_scrubber_spinner);
        this.composeButton = findViewById(R.id.section_scrubber_compose);
        this.audioButton = findViewById(R.id.section_scrubber_audio);
    }

    public final void hideLabels() {
        // Both labels are hidden together; within this class the right label's visibility changes
        // only here, so checking the left one is enough.
        if (this.leftLabel.getVisibility() != View.GONE) {
            this.leftLabel.setVisibility(View.GONE);
            this.rightLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int k = 0;
        this.measuredChildHeight = k;
        // An UNSPECIFIED spec lets each child take its natural size.
        int wrapSpec = MeasureSpec.makeMeasureSpec(k, MeasureSpec.UNSPECIFIED);
        // Hidden labels are not measured and keep their last measured width (0 if never measured),
        // which still feeds the width arithmetic below.
        if (this.leftLabel.getVisibility() != View.GONE) {
            this.leftLabel.measure(wrapSpec, wrapSpec);
            this.rightLabel.measure(wrapSpec, wrapSpec);
        }
        if (this.brandingLabel != null) {
            this.brandingLabel.measure(wrapSpec, wrapSpec);
        }
        if (this.composeButton.getVisibility() != GONE) {

            this.composeButton.measure(wrapSpec, wrapSpec);

        }
        // The spinner is made a square the height of the compose button.
        int spinnerSize = MeasureSpec.makeMeasureSpec(this.composeButton.getMeasuredHeight(), MeasureSpec.EXACTLY);
        this.spinner.measure(spinnerSize, spinnerSize);

        // Space for compose button and spinner plus two item_space gaps, reserved on both sides at
        // the next step so the bar stays centered.
        int composerDimen = this.composeButton.getMeasuredWidth() + this.spinner.getMeasuredWidth();
        this.audioButton.measure(wrapSpec, wrapSpec);
        k = Math.max(this.spinner.getMeasuredHeight(), this.composeButton.getMeasuredHeight());
        this.measuredChildHeight = Math.max(k, this.audioButton.getMeasuredHeight());
        this.measuredChildHeight = Math.max(this.measuredChildHeight, this.rightLabel.getMeasuredHeight());

        composerDimen += getResources().getDimensionPixelSize(R.dimen.item_space) * 2;
        // Example: width 1080, labels 60 each, compose 96, spinner 96, item_space 12,
        // item_space_mini 6: reserve (96+96+24)*2 = 432, leaving 1080-120-432-6 = 522.
        int seekbarWidth = totalWidth - this.leftLabel.getMeasuredWidth() - this.rightLabel.getMeasuredWidth();
        seekbarWidth -= composerDimen * 2;
        seekbarWidth -= getResources().getDimensionPixelSize(R.dimen.item_space_mini);
        // spinnerSize now holds the seek bar's layout height, which fixes the bar's exact height
        // and can raise measuredChildHeight.
        spinnerSize = this.seekBar.getLayoutParams().height;
        this.measuredChildHeight = Math.max(this.measuredChildHeight, spinnerSize);
        Drawable thumb = ResourcesCompat.getDrawable(getResources(), R.drawable.scrub_graydot_single, null);
        // Example: 5 pages with a 30 px thumb caps the bar at 150 even when 522 is free.
        seekbarWidth = Math.min(this.numberOfPages * thumb.getMinimumWidth(), seekbarWidth);
        this.seekBar.measure(MeasureSpec.makeMeasureSpec(seekbarWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY));

        // Height is taken from the spec as given, not from the children.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(totalWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // Children are placed in this view's own coordinates.
        l = 0;
        // Finds the tallest measured child; each child is then placed relative to it by
        // calculateTopAndBottom.
        int i = getChildCount() - 1;
        int maxChildHeight = 0;
        while (i >= 0) {
            int newMax;
            int childHeight = getChildAt(i).getMeasuredHeight();
            if (maxChildHeight > childHeight) {
                newMax = maxChildHeight;
            } else {
                newMax = childHeight;
            }
            i--;
            maxChildHeight = newMax;
        }

        int composerSpinWidth = this.composeButton.getMeasuredWidth() + this.spinner.getMeasuredWidth();

        int[] sizes = calculateTopAndBottom(this.audioButton, maxChildHeight, h);
        // The audio button sits at the left edge, inside the space reserved for the compose button
        // and spinner.
        this.audioButton.layout(l, sizes[0], l + this.audioButton.getMeasuredWidth(), sizes[1]);
        l += composerSpinWidth;
        // Centers the run of left label, gap, seek bar, gap, right label within what is left after
        // both reserved widths; example: (1080-432-(60+150+60+24))/2 = 177 px more from the left.
        l += (((w - (composerSpinWidth * 2)) - (((this.leftLabel.getMeasuredWidth() + this.seekBar.getMeasuredWidth()) + this.rightLabel.getMeasuredWidth())
                + (getResources().getDimensionPixelSize(R.dimen.item_space) * 2))) / 2);
        if (this.leftLabel.getVisibility() != GONE) {
            int[] leftLabelTopAndBottom = calculateTopAndBottom(this.leftLabel, maxChildHeight, h);
            this.leftLabel.layout(l, leftLabelTopAndBottom[0], l + this.leftLabel.getMeasuredWidth(), leftLabelTopAndBottom[1]);
        }
        // The left label's width is skipped even when it is GONE, so its last measured width still
        // holds space before the bar.
        l += this.leftLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);
        int[] topAndBottom = calculateTopAndBottom(this.seekBar, maxChildHeight, h);
        this.seekBar.layout(l, topAndBottom[0], l + this.seekBar.getMeasuredWidth(), topAndBottom[1]);
        if (this.brandingLabel != null) {
            // The branding ends one item_space before the seek bar, where the left label ends.
            int[] brandingTopAndBottom = calculateTopAndBottom(this.brandingLabel, maxChildHeight, h);
            // The branding ends one item_space before the seek bar, where the left label ends.
            int brandingRight = l - getResources().getDimensionPixelSize(R.dimen.item_space);
            this.brandingLabel.layout(brandingRight - this.brandingLabel.getMeasuredWidth(), brandingTopAndBottom[0],
                    brandingRight, brandingTopAndBottom[1]);
        }
        // Moves past the bar and one gap to where the right label starts.
        l += this.seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);
        if (this.rightLabel.getVisibility() != GONE) {
            int[] rightLabelTopAndBottom = calculateTopAndBottom(this.rightLabel, maxChildHeight, h);
            this.rightLabel.layout(l, rightLabelTopAndBottom[0], l + this.rightLabel.getMeasuredWidth(), rightLabelTopAndBottom[1]);
        }
        // The spinner follows the right label after an item_space_mini gap, whereas the compose
        // button is pinned to the right edge.
        int[] toggleButtonTopAndBottom = calculateTopAndBottom(this.spinner, maxChildHeight, h);
        // The spinner follows the right label after an item_space_mini gap, whereas the compose
        // button is pinned to the right edge.
        l += this.rightLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space_mini);
        this.spinner.layout(l, toggleButtonTopAndBottom[0], l + this.spinner.getMeasuredWidth(), toggleButtonTopAndBottom[1]);
        if (this.composeButton.getVisibility() != GONE) {
            toggleButtonTopAndBottom = calculateTopAndBottom(this.composeButton, maxChildHeight, h);
            this.composeButton.layout(w - this.composeButton.getMeasuredWidth(), toggleButtonTopAndBottom[0], w, toggleButtonTopAndBottom[1]);
        }
    }

    /**
     * Each child sits in a band at the bottom of the view as tall as the tallest child, centered
     * within that band; example: h 100, tallest 48, child 24 gives bottom 88 and top 64.
     */
    private static int[] calculateTopAndBottom(View view, int maxChildHeight, int h) {
        int measuredHeight = view.getMeasuredHeight();
        int bottom = h - ((maxChildHeight - measuredHeight) / 2);
        int top = bottom - measuredHeight;
        return new int[]{top, bottom};
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    public void setNumberOfPages(int numberOfPages) {
        FlipboardUtil.assertMainThread("SectionScrubber:setNumberOfPages");
        // Only a real change requests a new layout of the seek bar, whose width depends on the
        // page count, and reapplies the current page so its progress fits the new scale.
        if (numberOfPages != this.numberOfPages) {
            this.numberOfPages = numberOfPages;
            this.seekBar.requestLayout();
            setPosition(this.position);
        }
    }

    public void setPosition(int pos) {
        FlipboardUtil.assertMainThread("SectionScrubber:setPosition");
        // Example: page 2 of 5 gives 2/4 = 0.5, so progress 5000; the last page maps to 10000.
        float ratio = 1.0f * ((float) pos);
        ratio /= (float) (this.numberOfPages - 1);
        this.seekBar.setProgress(Math.round(ratio * ((float) this.seekBar.getMax())));
        this.position = pos;
    }

    public void setLoading(boolean loading) {
        FlipboardUtil.assertMainThread("SectionScrubber:setLoading");
        if (loading) {
            this.spinner.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the spinner keeps its place in the layout.
            this.spinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the partner's branding in the bar in place of the page labels, which are hidden; the
     * branding label is added on the first call.
     */
    public void showNytimesBranding() {
        FlipboardUtil.assertMainThread("SectionScrubber:showNytimesBranding");
        hideLabels();
        // The label is created and added only on the first call; onLayout places it just left of
        // the seek bar.
        if (this.brandingLabel == null) {
            this.brandingLabel = new FLLabelTextView(getContext());
            this.brandingLabel.setText(R.string.scrubber_partner_branding);
            addView(this.brandingLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The inverse of setPosition: progress 5000 with 5 pages gives round(4/10000*5000) =
            // 2.
            int page = (int) Math.round(1.0d * (this.numberOfPages - 1) / 10000.0d * progress);
            // Without a listener, position is not updated by drags at all.
            if (!(this.scrubberListener == null || page == this.position)) {
                this.position = page;
                this.scrubberListener.onScrubToPosition(this.position);
            }
        }
    }

    public int getMeasuredChildHeight() {
        return this.measuredChildHeight;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires once per drag end, after any page changes reported while dragging.
        if (this.scrubberListener != null) {
            this.scrubberListener.onScrubFinished();
        }
    }

    public void setScrubberListener(ScrubberListener scrubberListener) {
        this.scrubberListener = scrubberListener;
    }

    /**
     * The audio button is VISIBLE only while audio plays, otherwise INVISIBLE, so its space is
     * kept.
     */
    public final void updateAudioControl() {
        // Logs the audio state only when an audio manager exists.
        if (FLAudioManager.instance != null) {
            FLAudioManager.log.debug("updateAudioControl in Scrubber %s - %s", FLAudioManager.instance, Boolean.valueOf(FLAudioManager.instance.isPlaying()));
        }
        // With no audio manager, the button is treated as not playing and made INVISIBLE, which
        // keeps its space in the layout.
        if (FLAudioManager.instance == null || !FLAudioManager.instance.isPlaying()) {
            ViewUtil.setVisibility(this.audioButton, View.INVISIBLE);
        } else {
            ViewUtil.setVisibility(this.audioButton, View.VISIBLE);
        }
    }
}
