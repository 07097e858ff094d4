/*
 * Lists the titles of a user section's subsections and returns the picked one's remote id as the
 * "sid" result extra. The section is found by id in the current user; if it is missing or has no
 * subsections, the list is empty.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.FeedSectionLink;
import flipboard.service.Section;

/**
 * Lists the subsections of the section (EXTRA_SECTION_ID) under its title; the chosen one's id goes
 * back as the result's "sid".
 */
public class SubsectionActivity extends FlipboardActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    /**
     * Returns false for null as well as for an empty list.
     */
    public static boolean hasSubsections(List<FeedSectionLink> subsections) {
        return subsections != null && !subsections.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        Section section = flipboardManager.user.findSection(getIntent().getStringExtra(EXTRA_SECTION_ID));
        // A missing section or null subsections gives an empty list, so neither the loop nor the
        // click handler sees null.
        final List<FeedSectionLink> subsections = section != null && section.subsections != null ? section.subsections : new ArrayList<FeedSectionLink>();
        List<String> titles = new ArrayList<>();
        for (FeedSectionLink link : subsections) {
            titles.add(link.title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the subsections index because the titles were built in the
                // same order.
                setResult(RESULT_OK, new Intent().putExtra("sid", subsections.get(position).remoteid));
                finish();
            }
        });
        setContentView(list);
    }
}
