package flipboard.gui.section.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Where a post's picture sits on a phone: on top (the plain column), on the right of the title or
 * of all the text, edge to edge, or not at all.
 */
public final class PostItemPhone {

    private final PostItemView view;
    private final LinearLayout row;
    private final LinearLayout column;

    PostItemPhone(PostItemView view) {
        this.view = view;
        row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        column = new LinearLayout(view.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
    }

    public void applyLayout(PostItemView.Layout layout) {
        stack();
        switch (layout) {
            case IMAGE_RIGHT:
                beside(view.titleView);
                break;
            case IMAGE_RIGHT_FULL_HEIGHT:
                beside(view.titleView, view.excerptView);
                break;
            case FULL_BLEED:
                view.setFullBleed(true);
                view.excerptView.setVisibility(View.GONE);
                break;
            case NO_IMAGE:
                view.imageView.setVisibility(View.GONE);
                break;
            default:
                // IMAGE_TOP: the plain column.
                break;
        }
        view.requestLayout();
    }

    /**
     * Back to the layout the post takes by itself.
     */
    public void resetLayout() {
        applyLayout(view.defaultLayout());
    }

    /**
     * The plain column: picture, title, excerpt, attribution.
     */
    private void stack() {
        detach(view.imageView);
        detach(view.titleView);
        detach(view.excerptView);
        detach(row);
        view.setFullBleed(false);
        view.addView(view.imageView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(view.titleView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addView(view.excerptView, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.imageView.setVisibility(view.shownImage != null ? View.VISIBLE : View.GONE);
        view.excerptView.setVisibility(TextUtils.isEmpty(view.excerptView.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The texts in a column on the left, the picture on the right (a third of the width).
     */
    private void beside(View... texts) {
        detach(view.imageView);
        column.removeAllViews();
        for (View text : texts) {
            detach(text);
            column.addView(text);
        }
        row.removeAllViews();
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        row.addView(view.imageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.addView(row, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void detach(View child) {
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }
}
