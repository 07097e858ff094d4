/*
 * Shows a row of circular author avatars for status items, with a count caption underneath, and
 * hides avatars that don't fit the measured width. setItems rebuilds the avatar ImageViews and
 * sets the caption. onMeasure decides which avatars are visible and sizes the view to the wider of
 * the row and the caption, over their summed heights. onLayout places the avatars left to right
 * and the caption at the bottom. The icon size and gap are bound during construction and drive
 * both the avatar cap and the fit calculation.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewGroup;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.toolbox.Format;
import flipboard.toolbox.ViewUtil;
import flipboard.util.ImageLoader;
import flipboard.util.MagazineNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Efficiently lay out a row of images close together, hiding any that don't fit.
 */
public class FacePileView extends FLViewGroup {
    /**
     * Both sizes stay 0 until ButterKnife.bind runs inside initViews.
     */
    @BindDimen(R.dimen.author_icon_size) int avatarIconSize;
    @BindDimen(R.dimen.item_space) int avatarGapWidth;
    private FLStaticTextView textView;

    private List<ImageView> avatarViews;
    /**
     * Upper bound on avatars created by setItems, fixed once at construction from the screen
     * width.
     */
    private int maxAvatars;

    public FacePileView(Context context) {
        super(context);
        initViews();
    }

    public FacePileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FacePileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        textView = new FLStaticTextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.grey_text_attribution));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        FLViewGroup.MarginLayoutParams layoutParams = new FLViewGroup.MarginLayoutParams(
                FLViewGroup.LayoutParams.WRAP_CONTENT, FLViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.item_space_very_small);
        addView(textView, layoutParams);
        // This must run before maxAvatars is computed; otherwise both dimensions are still 0 and
        // the division by their sum throws an ArithmeticException.
        ButterKnife.bind(this);

        // For example, a 1080 px screen with a 40 px icon and an 8 px gap allows 1080 / 48 = 22
        // avatars.
        maxAvatars = ViewUtil.getScreenWidth() / (avatarIconSize + avatarGapWidth);
        avatarViews = new ArrayList<>(maxAvatars);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightOfAvatars = 0;
        int widthOfAvatars = 0;
        int widthMeasured = MeasureSpec.getSize(widthMeasureSpec);
        // only measure as many avatar views as fit in the space we have to work with
        if (widthMeasured > 0) {
            // Each avatar is budgeted icon plus gap, so a 200 px width with 40 + 8 gives 4 visible
            // avatars even though the first one carries no left margin.
            int avatarsThatFit = widthMeasured / (avatarIconSize + avatarGapWidth);
            int avatarCount = avatarViews.size();
            for (int i = 0; i < avatarCount; i++) {
                View child = avatarViews.get(i);
                if (i < avatarsThatFit) {
                    child.setVisibility(VISIBLE);
                    measureChildView(child, widthMeasureSpec, heightMeasureSpec);
                    widthOfAvatars += getWidthWithMargins(child);
                    heightOfAvatars = Math.max(heightOfAvatars, getHeightWithMargins(child));
                } else {
                    // Overflowing avatars stay attached but are hidden and excluded from the
                    // measured width and height.
                    child.setVisibility(GONE);
                }
            }
        }

        // The caption is measured even when the width is 0, so the view still reserves its height.
        measureChildView(textView, widthMeasureSpec, heightMeasureSpec);
        int widthOfTexts = getWidthWithMargins(textView);
        int heightOfTexts = getHeightWithMargins(textView);

        // the avatars sit in a row, with the text below them
        setMeasuredDimension(
                Math.max(widthOfAvatars, widthOfTexts),
                heightOfAvatars + heightOfTexts);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int bottomNoPadding = b - t - getPaddingBottom();

        int leftEdge = paddingLeft;
        for (ImageView v : avatarViews) {
            // Each avatar starts at the running left edge, which advances by the value layoutChild
            // returns for the previous child.
            leftEdge += layoutChild(v, leftEdge, paddingTop, bottomNoPadding, Gravity.TOP);
        }
        // The caption shares the same vertical bounds as the avatars but is pinned to the bottom,
        // so it sits below the row.
        layoutChild(textView, paddingLeft, paddingTop, bottomNoPadding, Gravity.BOTTOM);
    }

    public void setItems(List<FeedItem> items) {
        // clear out the old avatars from display
        for (View avatarView : avatarViews) {
            removeView(avatarView);
        }
        avatarViews.clear();

        int count = 0;
        int itemCount = items.size();
        // Skipped items don't count toward maxAvatars: only avatars actually added do.
        for (int i = 0; i < itemCount && count < maxAvatars; i++) {
            FeedItem item = items.get(i);
            if (!item.isStatus()) {
                continue;
            }
            if (item.authorImage == null || !item.authorImage.hasValidUrl()) {
                continue;
            }

            final FeedSectionLink link = item.getAuthorSectionLink();
            if (link != null) {
                ImageView imageView = new ImageView(getContext());
                FLViewGroup.MarginLayoutParams layoutParams = new FLViewGroup.MarginLayoutParams(
                        avatarIconSize, avatarIconSize);
                // Only avatars after the first get a left gap, so the row starts flush with the
                // padding.
                if (count > 0) {
                    layoutParams.leftMargin = avatarGapWidth;
                }
                ImageLoader.with(getContext()).setCircleCrop().setPlaceholderResId(R.drawable.avatar_default)
                        .load(item.authorImage).into(imageView);
                addView(imageView, layoutParams);
                avatarViews.add(imageView);
                count++;

                imageView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        MagazineNavigator.open(getContext(), link, "layout");
                    }
                });
            }
        }
        // The caption reports how many avatars were created, which can exceed how many onMeasure
        // later leaves visible.
        textView.setText(Format.format(getResources().getString(R.string.shared_by_n_of_your_friends), count));
    }

    public void setInverted(boolean inverted) {
        // Inverted mode switches the caption to white; otherwise it goes back to the grey set in
        // initViews.
        textView.setTextColor(inverted
                ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.grey_text_attribution));
    }
}
