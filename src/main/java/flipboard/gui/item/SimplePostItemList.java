/*
 * Builds the end card in one static call: a vertical list with a large title row, then one text
 * row per post in the given order. Tapping a row starts DetailActivity with the section id, the
 * post's id as the current item and the navigation source.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import java.util.List;

/**
 * The partner end card: a title and one row per post. A tap on a row opens the post's detail
 * screen.
 */
public class SimplePostItemList extends LinearLayout {

    /**
     * Private, so lists are made only through create.
     */
    private SimplePostItemList(Context context) {
        super(context);
    }

    /**
     * parentItem is the item whose end card this is; the rows do not need it.
     */
    public static SimplePostItemList create(final Context context, String title, List<FeedItem> items, final Section section, FeedItem parentItem, final String navFrom) {
        SimplePostItemList list = new SimplePostItemList(context);
        list.setOrientation(VERTICAL);
        // 16dp in pixels (32 px at density 2), used around the list and above and below each row.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(22);
        list.addView(titleView);

        // An empty list of items yields a card with only the title.
        for (final FeedItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextSize(16);
            row.setPadding(0, padding, 0, padding);
            // The section's id is read only when a row is tapped, so a null section throws at that
            // point.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("sid", section.sectionId);
                    intent.putExtra("extra_current_item", item.id);
                    intent.putExtra("source", navFrom);
                    context.startActivity(intent);
                }
            });
            list.addView(row);
        }
        return list;
    }
}
