/*
 * Keeps a private copy of the drawer items plus a loading flag, and turns them into ListView rows.
 * Indexes below items.size() are title rows of type 0, and while loading is on one extra row of
 * type 1 follows. Each mutator calls notifyDataSetChanged, so callers only change the data and the
 * list refreshes.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.ContentDrawerListItem;

/**
 * The content drawer's rows: one title row per item, and a loading row at the end while a page is
 * fetched.
 */
public class ContentDrawerAdapter extends BaseAdapter {

    private final FlipboardActivity activity;
    private final List<ContentDrawerListItem> items = new ArrayList<>();
    private boolean loading;

    public ContentDrawerAdapter(FlipboardActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<ContentDrawerListItem> items) {
        // The contents are replaced, not the list reference, so later changes to the caller's list
        // do not show up here.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends ContentDrawerListItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(ContentDrawerListItem item) {
        // Removes the first equal element; if there is none, only the refresh happens.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, ContentDrawerListItem item) {
        // position may equal items.size() to append; a larger value makes ArrayList throw
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    public ContentDrawerListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // While loading, one position follows the last item for the loading row.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The loading row has no data item behind it.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the loading row sits at items.size(). A convertView passed here can only be an
        // earlier loading row, because the list recycles views by type.
        if (position == items.size()) {
            return convertView != null ? convertView : View.inflate(activity, R.layout.content_drawer_row_loading, null);
        }
        TextView row = (TextView) (convertView != null ? convertView : View.inflate(activity, android.R.layout.simple_list_item_1, null));
        ContentDrawerListItem item = items.get(position);
        row.setText(item.getTitle());
        // INVISIBLE keeps the row's space while hiding its text.
        row.setVisibility(item.isInvisible() ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
