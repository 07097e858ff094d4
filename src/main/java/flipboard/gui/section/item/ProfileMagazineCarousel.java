/*
 * Profile card that shows a user's magazines in a horizontal carousel over a background cover
 * pager, or an empty-state text in their place. It serves as the carousel's adapter:
 * createTileView makes positions 0 to 3 magazine tiles and any later position an end card that
 * counts the rest, and reuses views through holders kept in their tags. bind registers a
 * ProfileMagazineCarousel$1 observer on the section, and itemCount feeds the end card's text.
 * onMeasure and onLayout handle either the empty-state text or the background and carousel,
 * depending on whether the empty state is GONE.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.CarouselAdapter;
import flipboard.gui.CarouselView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.SyncedViewPager;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.Format;

public class ProfileMagazineCarousel extends FLViewGroup implements CarouselAdapter, ItemContent {

    @Bind(R.id.empty_state_text) protected TextView emptyStateTextView;
    @Bind(R.id.magazine_background_container) protected View backgroundContainer;
    @Bind(R.id.magazine_background_pager) protected SyncedViewPager magazineCoverPager;
    @Bind(R.id.magazine_carousel) protected CarouselView magazineCarouselView;

    private FeedItem item;
    /**
     * Read by the end card holder to open the magazine list for this section.
     */
    Section section;

    private static final int ITEM_TYPE_MAGAZINE_TILE = 0;
    private static final int ITEM_TYPE_END_CARD = 1;

    private String moreCountFormat;
    private String oneMoreText;

    /**
     * Total number of magazines; createTileView subtracts the four tiles from it to label the end
     * card.
     */
    int itemCount;

    public ProfileMagazineCarousel(Context context) {
        super(context);
    }

    public ProfileMagazineCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileMagazineCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The carousel asks this view for its tiles, so the adapter can only be set once binding
        // has found magazineCarouselView.
        magazineCarouselView.setViewAdapter(this);
        // moreCountFormat is filled with the number of magazines beyond the four tiles.
        moreCountFormat = getResources().getString(R.string.n_more_magazines);
        oneMoreText = getResources().getString(R.string.one_more_magazine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get this view's size less padding, exactly: a width of 400 with 16 padding on
        // each side gives 368.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        // Only the group that will be shown is measured.
        if (emptyStateTextView.getVisibility() == GONE) {
            backgroundContainer.measure(childWidthSpec, childHeightSpec);
            magazineCarouselView.measure(childWidthSpec, childHeightSpec);
        } else {
            emptyStateTextView.measure(childWidthSpec, childHeightSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        // The right edge of the content: a width of 400 with 16 right padding gives 384.
        int contentRight = right - left - getPaddingRight();
        int paddingTop = getPaddingTop();

        if (emptyStateTextView.getVisibility() == GONE) {
            // Background and carousel start at the same top and share the same horizontal bounds,
            // so they overlap.
            layoutFromTop(backgroundContainer, paddingTop, paddingLeft, contentRight, Gravity.CENTER_HORIZONTAL);
            layoutFromTop(magazineCarouselView, paddingTop, paddingLeft, contentRight, Gravity.CENTER_HORIZONTAL);
        } else {
            layoutFromTop(emptyStateTextView, paddingTop, paddingLeft, contentRight, Gravity.CENTER_HORIZONTAL);
        }
    }

    private static int getTileType(int position) {
        // For example, position 3 is the last tile and position 4 an end card, which with
        // itemCount 9 is labelled with a count of 5.
        if (position < 4) {
            return ITEM_TYPE_MAGAZINE_TILE;
        } else {
            return ITEM_TYPE_END_CARD;
        }
    }

    @Override
    public final View createTileView(Object dataItem, int index, View v, ViewGroup parent) {
        final FeedItem magazine = (FeedItem) (dataItem);

        switch (getTileType(index)) {
            case ITEM_TYPE_END_CARD: {
                ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder;
                // A reused view must be of the same type as this position, as reported by
                // getItemViewType, since its tag is cast to this type's holder.
                if (v != null) {
                    holder = (ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder) v.getTag();
                } else {
                    v = View.inflate(parent.getContext(), R.layout.magazine_carousel_tile_end_card, null);
                    holder = new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder(this, v);
                    v.setTag(holder);
                }
                // Exactly one extra magazine uses the singular string: itemCount 5 gives
                // oneMoreText, and 7 gives the format filled with 3.
                int count = itemCount - 4;
                final String displayText = count == 1 ? oneMoreText : Format.format(moreCountFormat, count);
                holder.moreTextView.setText(displayText);
                return v;
            }

            default: {
                ProfileMagazineCarousel$MagazineCarouselTileHolder holder;
                if (v != null) {
                    holder = (ProfileMagazineCarousel$MagazineCarouselTileHolder) v.getTag();
                } else {
                    v = View.inflate(parent.getContext(), R.layout.magazine_carousel_tile, null);
                    holder = new ProfileMagazineCarousel$MagazineCarouselTileHolder(this, v);
                    v.setTag(holder);
                }
                // The holder's item is replaced on each call, so a reused tile opens the magazine
                // it now shows.
                holder.item = magazine;
                holder.titleTextView.setText(magazine.getTitle());
                holder.descriptionTextView.setText(magazine.getDescription());
                return v;
            }
        }
    }

    @Override
    public final int getItemViewType(int index) {
        return getTileType(index);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        // A null section leaves this view as it was, keeping the section and item of an earlier
        // bind.
        if (section != null) {
            this.section = section;
            this.item = item;
            // The observer is given the item and section of this call.
            section.getObservable().addObserver(new ProfileMagazineCarousel$1(this, item, section));
        }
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
        // No child views are exposed, and child click listeners are not taken.
        return null;
    }

    @Override
    public final void setChildClickListener(int viewType, View.OnClickListener listener) {

    }

    @Override
    public final boolean isCollapsible(int viewType) {
        return false;
    }
}
