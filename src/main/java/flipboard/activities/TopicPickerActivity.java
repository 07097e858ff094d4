/*
 * Fetches the server's TOC clusters, flattens their topic strings into one list without repeats
 * and shows it. Tapping a topic adds a section for it to the current user and closes the screen.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import flipboard.service.ApiProvider;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.StringHasher;
import flipboard.toolbox.rx.FlattenIterable;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the topics of the server's clusters; picking one adds its section to the user's and closes.
 */
public class TopicPickerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        setContentView(list);
        // Each cluster is emitted and its strings flattened one by one; distinct keeps the first
        // of any repeat, and toList delivers the single list once the stream completes.
        ApiProvider.client().getTocClusters()
                .flatMapIterable(result -> result.tocClusters)
                .flatMap(new FlattenIterable<String>())
                .distinct()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> topics) {
                        list.setAdapter(new ArrayAdapter<>(TopicPickerActivity.this, android.R.layout.simple_list_item_1, topics));
                    }
                });
        // The listener is set before the topics arrive; until then the list has no rows to tap.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String topic = (String) parent.getItemAtPosition(position);
                // The section id is the fixed prefix followed by the topic's hash, and the topic
                // text becomes the title.
                FlipboardManager.instance.user.addSection(new Section("auth/flipboard/passionFeed/" + StringHasher.hash(topic), topic, null, null, false));
                finish();
            }
        });
    }
}
