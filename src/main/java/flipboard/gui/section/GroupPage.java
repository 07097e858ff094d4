package flipboard.gui.section;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.section.item.ItemContent;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.Section;

/**
 * A section page: the header (toolbar with the page menu, and the section's title, whose taps go
 * to the page click listener, or a profile's metrics or a package's "read more") on top and the
 * group's item views below it, each in its template area. A full-bleed page lets the items fill
 * the page under the header.
 */
public class GroupPage extends ViewGroup {

    public final Group group;
    public final Section section;
    public final String referrer;
    public final SectionHeaderView headerView;
    public final TextView titleView;
    public final List<ItemContent> itemViews = new ArrayList<>();
    public boolean fullBleed;
    public boolean isSingleAlbum;
    public boolean isCoverPage;
    public boolean isGiftPage;
    public boolean isFullScreen;
    public boolean inverted;
    public boolean isImagePage;
    public boolean isVideoPage;
    public boolean isSectionTilePage;
    public boolean isAudioPage;
    public View.OnClickListener pageClickListener;
    private AtomicInteger itemDisplayedCounter;

    public GroupPage(FlipboardActivity activity, Group group, Section section, String referrer) {
        super(activity);
        this.group = group;
        this.section = section;
        this.referrer = referrer;
        setBackgroundColor(Color.WHITE);
        headerView = (SectionHeaderView) LayoutInflater.from(activity).inflate(R.layout.section_page_header, this, false);
        FLToolbar toolbar = new FLToolbar(activity, null);
        toolbar.getMenu().add(0, R.id.section_flip_into, 0, R.string.section_flip_into);
        toolbar.getMenu().add(0, R.id.section_to_top, 0, R.string.section_to_top);
        headerView.setToolbar(toolbar);
        titleView = new TextView(activity);
        titleView.setId(R.id.header_title_view);
        titleView.setText(section.title());
        titleView.setTextSize(20);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(2 * padding, padding, 2 * padding, padding);
        titleView.setOnClickListener(new PageClickForwarder(this));
        // A package's pages offer its "read more"; a profile's first page shows its metrics.
        if (group.packageItem != null && group.packageItem.remoteid != null) {
            headerView.setFranchiseReadMore(group.packageItem.remoteid, group.packageItem.title, group.packageItem);
        } else if (section.profileMetrics != null && group.type == Group.Type.NORMAL && group.startIndex == 0) {
            headerView.setProfileMetrics(section, section.profileMetrics);
        } else {
            headerView.setContentView(titleView);
        }
        addView(headerView);
        updateHeaderStyle();
    }

    public void setPageClickListener(View.OnClickListener listener) {
        pageClickListener = listener;
    }

    /**
     * Told once the page is in the pager: the counter counts the item views made.
     */
    public void onPageCreated() {
        if (itemDisplayedCounter != null) {
            itemDisplayedCounter.addAndGet(itemViews.size());
        }
    }

    public void setItemDisplayedCounter(AtomicInteger counter) {
        itemDisplayedCounter = counter;
    }

    public void setIsImagePage(boolean isImagePage) {
        this.isImagePage = isImagePage;
    }

    public void setIsVideoPage(boolean isVideoPage) {
        this.isVideoPage = isVideoPage;
    }

    public void setIsSectionTilePage(boolean isSectionTilePage) {
        this.isSectionTilePage = isSectionTilePage;
    }

    public void setIsAudioPage(boolean isAudioPage) {
        this.isAudioPage = isAudioPage;
    }

    /**
     * An inverted page is black with white text; returns the new state.
     */
    public boolean updateInverted(boolean inverted) {
        this.inverted = inverted;
        setBackgroundColor(inverted ? Color.BLACK : Color.WHITE);
        updateHeaderStyle();
        return inverted;
    }

    /**
     * Fits the header to the page: white title (tagged "use_white_icons") on an inverted page,
     * hidden on a full-screen page.
     */
    public void updateHeaderStyle() {
        titleView.setTextColor(inverted ? Color.WHITE : Color.BLACK);
        titleView.setTag(inverted ? "use_white_icons" : null);
        headerView.setVisibility(isFullScreen ? GONE : VISIBLE);
    }

    public void setHeaderBackground(int color) {
        headerView.setBackgroundColor(color);
    }

    /**
     * Adds the item view under the header; a view not bound yet is bound to the item it was made
     * for.
     */
    public void addItemView(ItemContent itemView, FeedItem item) {
        if (itemView.getItem() == null) {
            itemView.bind(section, item);
        }
        itemViews.add(itemView);
        if (itemView.getView().getParent() == null) {
            addView(itemView.getView(), indexOfChild(headerView));
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Where the item goes below the top: its template area, else a row of an even column.
     */
    private int[] itemBounds(int index, int width, int height) {
        List<SectionPageTemplate.Area> areas = group.template.getAreas(isPortrait());
        if (index < areas.size()) {
            SectionPageTemplate.Area area = areas.get(index);
            boolean portrait = isPortrait();
            int left = Math.round(area.getX(portrait) * width);
            int top = Math.round(area.getY(portrait) * height);
            return new int[]{left, top, left + Math.round(area.getWidth(portrait) * width), top + Math.round(area.getHeight(portrait) * height)};
        }
        int rowHeight = height / itemViews.size();
        return new int[]{0, index * rowHeight, width, (index + 1) * rowHeight};
    }

    private int contentTop() {
        return fullBleed || headerView.getVisibility() == GONE ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentHeight = Math.max(0, height - contentTop());
        for (int i = 0; i < itemViews.size(); i++) {
            int[] bounds = itemBounds(i, width, contentHeight);
            itemViews.get(i).getView().measure(MeasureSpec.makeMeasureSpec(bounds[2] - bounds[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bounds[3] - bounds[1], MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        headerView.layout(0, 0, width, headerView.getMeasuredHeight());
        int top = contentTop();
        for (int i = 0; i < itemViews.size(); i++) {
            int[] bounds = itemBounds(i, width, Math.max(0, b - t - top));
            itemViews.get(i).getView().layout(bounds[0], top + bounds[1], bounds[2], top + bounds[3]);
        }
    }
}
