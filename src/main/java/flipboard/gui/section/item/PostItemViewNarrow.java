/*
 * Narrow card that shows one feed item as a title, an excerpt, an image and a small attribution,
 * with a caret at the top-right for item options. bind fills the children from the item and sets
 * their click listeners. onMeasure then estimates whether the title fits in the height left under
 * the image: if it does, the image stays and the excerpt is hidden; if not, the image is hidden
 * and the excerpt takes the rest. onLayout stacks the visible parts from the top, spaced by
 * item_space, with the attribution at the bottom. bind must run before measuring, since onMeasure
 * reads item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageLoader;

public class PostItemViewNarrow extends FLViewGroup implements ItemContent {
    @Bind(R.id.post_item_narrow_title) FLStaticTextView title;
    @Bind(R.id.post_item_narrow_excerpt) FLStaticTextView excerpt;
    @Bind(R.id.post_item_narrow_image) FLMediaView image;
    @Bind(R.id.post_item_narrow_caret_wrapper) View caretWrapper;
    @Bind(R.id.post_item_narrow_post_caret) FLChameleonImageView caretIcon;
    @Bind(R.id.post_item_narrow_attribution_small) AttributionSmall smallAttribution;

    /**
     * The hosting activity, which PostItemViewNarrow$1 reads when the attribution is clicked.
     */
    FlipboardActivity activity;
    private Section section;
    private FeedItem item;
    /**
     * item_space in pixels, reloaded on every measure and used by onLayout both as padding and as
     * the gap between stacked children.
     */
    private int spacing;

    public PostItemViewNarrow(Context context) {
        super(context);
    }

    public PostItemViewNarrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostItemViewNarrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflating context must itself be a FlipboardActivity; any other context throws
        // ClassCastException here.
        activity = (FlipboardActivity) getContext();
        // The @Bind fields are null until this call, so bind and the measure pass must come after
        // inflation finishes.
        ButterKnife.bind(this);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
        // Tagging the view with its item lets code that holds only the view get the item back.
        setTag(item);
        String titleText = item.getStrippedTitle();
        if (titleText != null) {
            title.setText(titleText);
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
        item.getPrimaryItem().getOriginal();
        String excerptText = item.getStrippedExcerptText();
        // A missing stripped excerpt falls back to the primary item's plain text; the excerpt is
        // hidden only when both are null.
        if (excerptText == null) {
            excerptText = item.getPrimaryItem().getPlainText();
        }
        if (excerptText != null) {
            excerpt.setText(excerptText, item.language);
            excerpt.setVisibility(VISIBLE);
        } else {
            excerpt.setVisibility(GONE);
        }
        if (item.hasImage()) {
            Image img = item.getImage();
            if (img != null) {
                // A "nocrop" hint in the image's original hints switches to FIT_CENTER, so the
                // whole image is shown inside the view.
                if (img.original_hints != null && img.original_hints.contains("nocrop")) {
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // The light gray box shows until the image has loaded.
                ImageLoader.with(getContext()).setPlaceholderResId(R.drawable.light_gray_box).load(img).into(image);
            }
            // The image stays visible whenever hasImage is true, even if getImage returned null
            // and nothing was loaded into it.
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }

        smallAttribution.bind(section, item);
        // New listeners are made on each bind, so they hold this call's item and section and
        // replace those of an earlier bind.
        smallAttribution.setOnClickListener(new PostItemViewNarrow$1(this, item, section));
        caretWrapper.setOnClickListener(new PostItemViewNarrow$2(this, section, item));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reloading spacing here keeps onLayout, which reads it, in step with the last measure.
        spacing = getContext().getResources().getDimensionPixelSize(R.dimen.item_space);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view takes the sizes of both specs as they are, whatever their mode.
        setMeasuredDimension(width, height);
        // These two are measured first because their sizes bound the rest: the attribution's
        // height comes off the text area, and the caret's size shapes the title's block.
        measureChildView(caretWrapper, widthMeasureSpec, heightMeasureSpec);
        measureChildView(smallAttribution, widthMeasureSpec, heightMeasureSpec);

        // For example, a height of 800 with a 100 px attribution and 16 spacing leaves 684 for the
        // image and text, under the gap above the first element.
        int verticalPadding = spacing;
        int remainingHeight = height - smallAttribution.getMeasuredHeight() - verticalPadding;
        // The image gets the full width less one spacing on each side, and at most the remaining
        // height; its final height is up to FLMediaView.
        image.measure(
                MeasureSpec.makeMeasureSpec(width - 2 * verticalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
        // Continuing the example, an image measured at 400 px leaves 684 - (400 + 16) = 268 for
        // the title.
        remainingHeight = remainingHeight - (image.getMeasuredHeight() + verticalPadding);

        // Size and typeface are set before the fit test and the measure, so both use the tiny
        // title size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.section_post_title_tiny));
        title.setTypeface(FlipboardManager.instance.titleTypeface);
        // Estimates whether a title of this length, at the tiny title size and within its max
        // lines, fits in the width and the height left under the image. Without a title the
        // excerpt is the only text, so it is shown.
        boolean fitsOverImage = item.title != null
                && FLTextUtil.textFits(1.6, width,
                        item.title.length(), title.getMaxLines(),
                        activity.getResources().getDimensionPixelSize(R.dimen.section_post_title_tiny),
                        remainingHeight);
        // When the title fits, the caret turns white and the title may take at most the height
        // left under the image.
        if (fitsOverImage) {
            caretIcon.setDefaultColorResource(R.color.white);
            title.measure(
                    MeasureSpec.makeMeasureSpec(width - 2 * verticalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
            excerpt.setVisibility(View.GONE);
        } else {
            // The title doesn't fit beside the image: drop the image and show the excerpt instead
            image.setVisibility(View.GONE);
            caretIcon.setDefaultColorResource(R.color.grey_text_attribution);
            // Hiding the image gives back its height and gap: with the example numbers, 268 + 416
            // = 684 again.
            remainingHeight += image.getMeasuredHeight() + verticalPadding;
            // The title gets a top-right block as wide as the caret wrapper plus one spacing and
            // as tall as the wrapper, the corner where onLayout puts the caret.
            title.setBlock(FLStaticTextView.BlockType.TOP_RIGHT, width - caretWrapper.getMeasuredWidth() - verticalPadding, caretWrapper.getMeasuredHeight());
            title.measure(
                    MeasureSpec.makeMeasureSpec(width - 2 * verticalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
            // What is left after the title and its gap becomes the excerpt's exact height, e.g.
            // 684 - (120 + 16) = 548 for a 120 px title.
            remainingHeight = remainingHeight - (title.getMeasuredHeight() + verticalPadding);

            excerpt.measure(
                    MeasureSpec.makeMeasureSpec(width - 2 * verticalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both paddings are the spacing from the last measure, so a layout must follow a measure.
        int horizontalPadding = spacing;
        int verticalPadding = spacing;
        int usedHeight = 0;

        // The attribution is placed at the bottom edge from the left, and the caret wrapper at the
        // top-right corner with no padding.
        layoutFromBottom(smallAttribution, (bottom - top), 0, smallAttribution.getMeasuredWidth(), Gravity.CENTER);
        layoutChild(caretWrapper, (right - left) - caretWrapper.getMeasuredWidth(), 0, caretWrapper.getMeasuredHeight(), Gravity.CENTER);

        // The stack starts one spacing below the top; a hidden image is skipped, so the title
        // moves up into its place.
        usedHeight += verticalPadding;
        if (image.getVisibility() == View.VISIBLE) {
            layoutChild(image, horizontalPadding, usedHeight, usedHeight + image.getMeasuredHeight(), Gravity.CENTER);
            usedHeight += image.getMeasuredHeight() + verticalPadding;
        }
        layoutChild(title, horizontalPadding, usedHeight, usedHeight + title.getMeasuredHeight(), Gravity.CENTER);
        usedHeight += title.getMeasuredHeight() + verticalPadding;
        layoutChild(excerpt, horizontalPadding, usedHeight, usedHeight + excerpt.getMeasuredHeight(), Gravity.CENTER);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final View findChildView(int viewType) {
        // Only view type 0 gets an answer, by asking the attribution for its own child of that
        // type; any other type gives null.
        View view = null;
        switch (viewType) {
            case 0:
                view = smallAttribution.findChildView(viewType);
                break;
        }
        return view;
    }

    @Override
    public final void setChildClickListener(int viewType, View.OnClickListener listener) {
        // The only child view is the attribution, whose click (set in bind) opens the author's
        // section; the page's item-opening listener must not replace it.
    }

    @Override
    public final boolean isCollapsible(int viewType) {
        // No part of this card collapses, whatever the view type.
        return false;
    }
}
