package flipboard.service;

import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.toolbox.rx.SimpleSubscriber;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The API client (FlipboardManager.getApiClient()): the server's calls as the app uses them.
 */
public class Flap {

    /**
     * The user lists: suggested people to follow (from the service, or from the address book),
     * whom a user follows, and who follows them.
     */
    public enum FollowListType {
        SUGGESTED_FOLLOWERS, SUGGESTED_FOLLOWERS_FROM_EMAIL, FOLLOWING, FOLLOWERS
    }

    final ApiProvider.Client client;

    Flap(String serverUrl) {
        client = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .setClient(new OkClient(new OkHttpClient()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Every call says which user makes it.
                        request.addQueryParam("userid", FlipboardManager.instance.user.uid);
                    }
                })
                .build()
                .create(ApiProvider.Client.class);
    }

    /**
     * Fetches one page of the service's section list for the user; a null page key asks for the
     * first page. The listener hears the SectionListResult or the error on a background thread.
     */
    public void loadSectionList(User user, ConfigService service, String pageKey, final SectionListListener listener) {
        client.getSectionList(user.uid, service.id, pageKey).subscribe(new SimpleSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                listener.onResult(result);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e.getMessage());
            }
        });
    }

    /**
     * Saves the user's section list on the server.
     */
    public void updateSections(User user) {
        client.updateSections(user.uid, new ArrayList<>(user.sections)).subscribe(new SimpleSubscriber<FLObject>());
    }

    /**
     * Reports the item (or its comment, when commentId is given) as type, such as "inappropriate".
     */
    public void flagItem(User user, Section section, FeedItem item, String commentId, String type, ServiceCallback callback) {
        client.flag(item.getSocialId(), section.sectionId, commentId, type).subscribe(answerTo(callback));
    }

    /**
     * Likes or unlikes the item; the callback hears the answer on the main thread.
     */
    public void likeItem(FeedItem item, boolean like, RequestCallback callback) {
        client.likeItem(item.getSocialId(), like).observeOn(AndroidSchedulers.mainThread()).subscribe(answerTo(callback));
    }

    /**
     * Tells the callback the answer to an action: its result on success, a reason otherwise.
     */
    private static SimpleSubscriber<FlapObjectResult<FLObject>> answerTo(final ServiceCallback callback) {
        return new SimpleSubscriber<FlapObjectResult<FLObject>>() {
            @Override
            public void onNext(FlapObjectResult<FLObject> result) {
                if (result.success) {
                    callback.notifySuccess(result.result);
                } else {
                    callback.notifyFailure("refused");
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.notifyFailure(e.getMessage());
            }
        };
    }

    void loadMagazines(final User user) {
        client.getMagazines(user.uid).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<flipboard.model.SectionListResult>() {
            @Override
            public void onNext(flipboard.model.SectionListResult result) {
                user.magazines = result.magazines;
            }
        });
    }
}
