package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import flipboard.app.R;

/**
 * A horizontal strip of tiles, one per data entry, made by its adapter; it scrolls sideways when
 * the tiles are wider than the strip.
 */
public class CarouselView extends HorizontalScrollView {

    private final LinearLayout row;
    private CarouselAdapter adapter;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewAdapter(CarouselAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows one new tile per entry, in place of the tiles shown before.
     */
    public void setData(List<?> data) {
        int tileWidth = getResources().getDimensionPixelSize(R.dimen.magazine_carousel_tile_width);
        row.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            row.addView(adapter.createTileView(data.get(i), i, null, row), new LinearLayout.LayoutParams(tileWidth, LayoutParams.MATCH_PARENT));
        }
    }
}
