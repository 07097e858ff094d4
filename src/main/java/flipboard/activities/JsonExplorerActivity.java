package flipboard.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * For developers: the JSON of an item ("feedItemId") of a section ("sectionId").
 */
public class JsonExplorerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section section = flipboardManager.user.findSection(getIntent().getStringExtra("sectionId"));
        FeedItem item = section != null ? section.findItemById(getIntent().getStringExtra("feedItemId")) : null;
        TextView jsonView = new TextView(this);
        jsonView.setTextIsSelectable(true);
        jsonView.setText(new GsonBuilder().setPrettyPrinting().create().toJson(item));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(jsonView);
        setContentView(scroll);
    }
}
