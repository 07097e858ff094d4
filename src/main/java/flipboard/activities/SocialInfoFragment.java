/*
 * Builds the intent for the likes or shares screen, then fetches the item's commentary on an IO
 * thread and lists the display names of authors whose commentary has the wanted type.
 * SocialInfoActivity passes its intent extras to this fragment as arguments, so the keys
 * createIntent writes are the ones onCreateView reads.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;

import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.ApiProvider;
import flipboard.service.Section;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists who liked ("likes") or shared ("shares") an item, from its commentary on the server.
 */
public class SocialInfoFragment extends Fragment {

    /**
     * A socialType of "likes" lists likes; any other value lists shares.
     */
    public static Intent createIntent(Context context, String socialType, Section section, FeedItem item) {
        return new Intent(context, SocialInfoActivity.class)
                .putExtra("social_type", socialType)
                .putExtra("sid", section.sectionId)
                .putExtra("oid", item.getSocialId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(nameAdapter);
        // Turns the plural extra into the singular type the commentary carries: "likes" gives
        // "like", anything else "share".
        final String type = "likes".equals(getArguments().getString("social_type")) ? "like" : "share";
        // Asks for a single object id. Results come back on the main thread so that onNext can
        // change the adapter.
        ApiProvider.client().getCommentary(Collections.singletonList(getArguments().getString("oid")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<CommentaryResult>() {
                    @Override
                    public void onNext(CommentaryResult result) {
                        for (CommentaryResult.Item item : result.items) {
                            for (Commentary commentary : item.commentary) {
                                // Names are added in result order, and an author who appears twice
                                // is listed twice.
                                if (type.equals(commentary.type)) {
                                    nameAdapter.add(commentary.authorDisplayName);
                                }
                            }
                        }
                    }
                });
        return list;
    }
}
