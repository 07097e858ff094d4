package flipboard.gui.section.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.section.Attribution;
import flipboard.gui.section.AttributionPublisher;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.ImageLoader;

/**
 * The plain item view that the section's item views build on: a column with the item's image,
 * title, excerpt and attribution line (child view 0, id R.id.attribution; a layout may hold its
 * own), then a wrapped child item if there is one. Empty parts are hidden; the view is tagged with
 * its item on bind.
 */
public class SimpleItemView extends LinearLayout implements ItemContent {

    protected final ImageView imageView;
    protected final TextView titleView;
    protected final TextView excerptView;
    protected View attributionView;
    protected ItemContent childView;
    protected Section section;
    protected FeedItem item;
    /** The picture shown, or null. */
    protected Image shownImage;

    public SimpleItemView(Context context) {
        this(context, null);
        addAttribution();
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.section_item_padding);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        // The image takes what the texts leave, and shrinks when they need the room.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        titleView = addText(R.dimen.section_item_title_size, 3);
        // A long press anchors the item's options to its title.
        titleView.setId(R.id.title);
        excerptView = addText(R.dimen.section_item_excerpt_size, 4);
    }

    private TextView addText(int sizeRes, int maxLines) {
        TextView text = new TextView(getContext());
        Resources resources = getResources();
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(sizeRes));
        text.setTextColor(resources.getColor(R.color.text_black));
        text.setMaxLines(maxLines);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setVisibility(GONE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attributionView = findViewById(R.id.attribution);
        if (attributionView == null) {
            addAttribution();
        }
    }

    private void addAttribution() {
        AttributionPublisher publisher = new AttributionPublisher(getContext());
        publisher.setId(R.id.attribution);
        addView(publisher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        attributionView = publisher;
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        setTag(item);
        String title = item != null ? item.getStrippedTitle() : null;
        setText(titleView, title);
        String excerpt = item != null ? item.getStrippedExcerptText() : null;
        setText(excerptView, excerpt != null && !excerpt.equals(title) ? excerpt : null);

        shownImage = findImage(item);
        if (shownImage != null) {
            imageView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(shownImage).into(imageView);
        } else {
            imageView.setVisibility(GONE);
        }
        if (attributionView instanceof Attribution && section != null && item != null) {
            // The publisher line takes only a section and an item that are there.
            ((Attribution) attributionView).bind(section, item);
        }
        if (childView != null && item != null) {
            childView.bind(section, item.getPrimaryItem());
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The item's own picture, else the first of its items' (albums).
     */
    private static Image findImage(FeedItem item) {
        if (item == null) {
            return null;
        }
        if (item.hasImage()) {
            return item.getImage();
        }
        if (item.items != null) {
            for (FeedItem child : item.items) {
                if (child.hasImage()) {
                    return child.getImage();
                }
            }
        }
        return null;
    }

    /**
     * Shows the child item under this one; bind binds it with the item this one refers to.
     */
    protected void showChild(ItemContent child) {
        if (childView != null) {
            removeView(childView.getView());
        }
        childView = child;
        addView(child.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Edge to edge: no padding round the image.
     */
    protected void setFullBleed(boolean fullBleed) {
        int padding = fullBleed ? 0 : getResources().getDimensionPixelSize(R.dimen.section_item_padding);
        setPadding(padding, padding, padding, padding);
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
    public View findChildView(int viewType) {
        return viewType == 0 ? attributionView : null;
    }

    @Override
    public void setChildClickListener(int viewType, View.OnClickListener listener) {
        View child = findChildView(viewType);
        if (child != null) {
            child.setOnClickListener(listener);
        }
    }

    @Override
    public boolean isCollapsible(int viewType) {
        return false;
    }
}
