/*
 * Loads a user's follow list from the server page by page into a sticky-header list. onCreateView
 * reads the arguments, attaches the adapter and scroll listener, and asks for the first page.
 * loadMore requests the page after pageKey and appends its links. The loading flag keeps at most
 * one request in flight, and hasMore stops paging once the server reports no more or a request
 * fails. Results arrive on the main thread, where the fields and the adapter are updated together.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;
import flipboard.service.ApiProvider;
import flipboard.service.Flap;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A user's list (arguments "uid", "title" their name, "listType" a Flap.FollowListType name,
 * default FOLLOWERS, "extra_nav_from"), with sticky headers: pages from the server, the next asked
 * for when the loading row at the end comes into view.
 */
public class FollowListFragment extends Fragment {

    /**
     * Only appended to: each page's links go at the end, in server order.
     */
    final List<FeedSectionLink> links = new ArrayList<>();
    /** Until the first page arrives, and while the server has more. */
    boolean hasMore = true;
    String navFrom;
    String uid;
    String ownerName;
    Flap.FollowListType listType;
    String serviceId = "flipboard";
    int followerCount;
    int magazineFollowerCount;
    /**
     * Null for the first request; after that, the key the last page returned, sent to ask for the
     * next one.
     */
    private String pageKey;
    /**
     * True while a request is pending, so scroll callbacks during it start no second request.
     */
    private boolean loading;
    private FollowListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        uid = arguments.getString("uid");
        ownerName = arguments.getString("title");
        navFrom = arguments.getString("extra_nav_from");
        // A listType name that is not a FollowListType constant makes valueOf throw
        // IllegalArgumentException.
        listType = Flap.FollowListType.valueOf(arguments.getString("listType", Flap.FollowListType.FOLLOWERS.name()));
        StickyListHeadersListView list = new StickyListHeadersListView(inflater.getContext());
        list.setId(R.id.follow_list);
        adapter = new FollowListAdapter(this);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible row is the last row, e.g. rows 10 to 19 visible of 20
                // gives 10 + 10 >= 20.
                if (hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        // This first request sets loading, so scroll callbacks that arrive before it returns are
        // ignored.
        loadMore();
        return list;
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // Sends the type in lower case, e.g. FOLLOWERS as "followers". Locale.US keeps that
        // mapping fixed under locales such as Turkish.
        ApiProvider.client().getFollowList(uid, listType.name().toLowerCase(Locale.US), pageKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiProvider.FollowListResult>() {
                    @Override
                    public void onNext(ApiProvider.FollowListResult result) {
                        links.addAll(result.items);
                        pageKey = result.pageKey;
                        hasMore = result.hasMore;
                        // The counts are replaced by each page's values rather than summed.
                        followerCount = result.followerCount;
                        magazineFollowerCount = result.magazineFollowerCount;
                        loading = false;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a failure paging stops, and the links already loaded stay in the
                        // list.
                        hasMore = false;
                        loading = false;
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
