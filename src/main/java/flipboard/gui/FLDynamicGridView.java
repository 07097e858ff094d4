/*
 * Keeps its items in a private list and shows them through an inner BaseAdapter that passes each
 * position's item to the DynamicGridAdapter for views and view types; clicks are routed the same
 * way. setViewAdapter must be called before the grid is laid out or clicked, since those paths
 * call viewAdapter directly.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of items whose tiles and clicks are handled by a DynamicGridAdapter.
 */
public class FLDynamicGridView extends GridView {

    private DynamicGridAdapter viewAdapter;
    private final List<Object> items = new ArrayList<>();
    /**
     * Installed on the grid only by setViewAdapter.
     */
    private final BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The grid reads this when setAdapter runs, so the DynamicGridAdapter must be in place
            // before then.
            return viewAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return viewAdapter.getItemViewType(items.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return viewAdapter.getView(position, items.get(position), convertView, parent);
        }
    };

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position in the current list, so the click reports the
                // data behind the tile.
                viewAdapter.onItemClick(items.get(position), view);
            }
        });
    }

    public void setViewAdapter(DynamicGridAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        setAdapter(listAdapter);
    }

    public void setItems(List<?> items) {
        this.items.clear();
        // Copies the elements, so later changes to the caller's list do not show until setItems is
        // called again.
        this.items.addAll(items);
        listAdapter.notifyDataSetChanged();
    }
}
