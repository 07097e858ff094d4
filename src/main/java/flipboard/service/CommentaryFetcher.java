package flipboard.service;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.json.JsonUtil;
import flipboard.model.CommentaryResult;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches and changes the commentary of items on the server.
 */
public class CommentaryFetcher {

    private static final CommentaryFetcher instance = new CommentaryFetcher();

    /**
     * The web address the section is shared under, as (section id, address).
     */
    public static Observable<Pair<String, String>> fetchShareUrl(FlipboardActivity activity, final String sectionId, String service, String imageUrl, boolean shortened) {
        return client().getShareUrl(sectionId, service, imageUrl).map(new Func1<ApiProvider.ShareUrlResult, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(ApiProvider.ShareUrlResult result) {
                return new Pair<>(sectionId, result.shareUrl);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static CommentaryFetcher getInstance() {
        return instance;
    }

    public static ApiProvider.Client client() {
        return ApiProvider.client();
    }

    /**
     * Fetches the commentary of the item and its cross posts; on the main thread it is stored on
     * each of them and the item's observers are told.
     */
    public static Observable<List<CommentaryResult.Item>> fetch(final FeedItem item) {
        final List<FeedItem> items = new ArrayList<>();
        items.add(item);
        if (item.crossPosts != null) {
            items.addAll(item.crossPosts);
        }
        List<String> ids = new ArrayList<>();
        for (FeedItem each : items) {
            ids.add(each.getSocialId());
        }
        return client().getCommentary(ids).map(new Func1<CommentaryResult, List<CommentaryResult.Item>>() {
            @Override
            public List<CommentaryResult.Item> call(final CommentaryResult result) {
                // Items and their observers are the main thread's.
                FlipboardManager.instance.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (CommentaryResult.Item commentary : result.items) {
                            for (FeedItem each : items) {
                                if (commentary.id.equals(each.getSocialId())) {
                                    each.commentary = commentary;
                                }
                            }
                        }
                        item.notifyCommentaryChanged(0);
                    }
                });
                return result.items;
            }
        });
    }

    /**
     * Reports the comment of the item as type (such as "reportComment").
     */
    public static Observable<FlapObjectResult<FLObject>> flag(Section section, FeedItem item, String commentId, String type) {
        return client().flag(item.getSocialId(), section.sectionId, commentId, type);
    }

    public Observable<FlapObjectResult<FLObject>> comment(String socialId, String text, List mentions) {
        return client().reply(socialId, text, mentions == null || mentions.isEmpty() ? null : JsonUtil.toJson(mentions));
    }
}
