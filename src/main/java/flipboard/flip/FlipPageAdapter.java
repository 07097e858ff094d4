package flipboard.flip;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a FlipView its pages. Telling dataSetObservable of a change makes the view ask
 * getItemPosition again for each page it holds.
 */
public abstract class FlipPageAdapter {

    /**
     * What getItemPosition returns for a page that is no longer in the adapter.
     */
    public static final int POSITION_NONE = -2;

    protected final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    /**
     * The page's index now, or POSITION_NONE.
     */
    public abstract int getItemPosition(Object page);

    /**
     * Adds the page at the position to the container and returns it.
     */
    public abstract Object instantiatePage(ViewGroup container, int position);

    public abstract void destroyPage(ViewGroup container, Object page);

    public abstract boolean isViewFromObject(View view, Object page);
}
