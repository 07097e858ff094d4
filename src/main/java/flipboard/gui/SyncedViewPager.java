/*
 * Replaces the pager's adapter with one that builds a new center-cropped FLMediaView for each page
 * as the pager asks for it. The view loads that page's URL through ImageLoader and is removed when
 * the pager drops the page.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import flipboard.util.ImageLoader;

/**
 * Pages of cover images, one per image URL, behind a carousel of the same magazines.
 */
public class SyncedViewPager extends ViewPager {

    public SyncedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter reads this list directly for its count and URLs, so its size decides the page
     * count at every query.
     */
    public void setImageURLs(final List<String> imageURLs) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageURLs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FLMediaView cover = new FLMediaView(container.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A null URL still yields a page, left without an image, so the page count stays
                // equal to the list size.
                if (imageURLs.get(position) != null) {
                    ImageLoader.with(container.getContext()).load(imageURLs.get(position)).into(cover);
                }
                container.addView(cover);
                return cover;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check
                // matches a view to its page.
                return view == object;
            }
        });
    }
}
