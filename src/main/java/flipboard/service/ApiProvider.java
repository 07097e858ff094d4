/*
 * Declares the server's HTTP API for Retrofit and the shapes its replies are read into. client()
 * reaches the one Client built by Flap, which adds the user's id as a query parameter to each
 * request. Most calls return an Observable that sends the request once subscribed. getSection and
 * getAds return their reply directly, so they block the calling thread and throw RetrofitError on
 * failure.
 */
package flipboard.service;

import java.util.List;

import flipboard.model.Ad;
import flipboard.model.CommentaryResult;
import flipboard.model.FLObject;
import flipboard.model.FlapObjectResult;
import flipboard.model.SectionListResult;
import flipboard.toolbox.usage.UsageEvent;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The server's HTTP API.
 */
public class ApiProvider {

    /**
     * Reads FlipboardManager.instance on every call, so the manager and its API client must be set
     * up before any request is made.
     */
    public static Client client() {
        return FlipboardManager.instance.getApiClient().client;
    }

    public interface Client {

        @GET("/v1/config")
        Observable<ConfigResult> getConfig();

        @GET("/v1/toc/clusters")
        Observable<TocClustersResult> getTocClusters();

        /**
         * service and pageKey are query parameters; Retrofit leaves a null one out, so a null
         * pageKey asks for the first page.
         */
        @GET("/v1/users/{uid}/sectionList")
        Observable<SectionListResult> getSectionList(@Path("uid") String uid, @Query("service") String service, @Query("pageKey") String pageKey);

        @GET("/v1/users/{uid}/magazines")
        Observable<SectionListResult> getMagazines(@Path("uid") String uid);

        /**
         * Both form fields name magazines by their magazineTarget: the one to move and the one to
         * place it after.
         */
        @FormUrlEncoded
        @POST("/v1/users/{uid}/magazines/move")
        Observable<FLObject> moveMagazine(@Path("uid") String uid, @Field("magazine") String magazineTarget, @Field("after") String afterMagazineTarget);

        /**
         * The whole list becomes the request body through the adapter's converter; Flap passes a
         * copy of the user's sections.
         */
        @POST("/v1/users/{uid}/sections")
        Observable<FLObject> updateSections(@Path("uid") String uid, @Body List<Section> sections);

        @FormUrlEncoded
        @POST("/v1/users/{uid}/services/login")
        Observable<FLObject> loginService(@Path("uid") String uid, @Field("service") String service, @Field("username") String username);

        @GET("/v1/users/{uid}/info")
        Observable<UserInfo> getUserInfo(@Path("uid") String uid);

        /**
         * The reply wraps its result in FlapObjectResult, so callers must check success; a
         * transport failure reaches onError instead.
         */
        @FormUrlEncoded
        @POST("/v1/users/{uid}/invites/accept")
        Observable<FlapObjectResult<FLObject>> acceptInvite(@Path("uid") String uid, @Field("invite") String inviteId, @Field("section") String sectionId);

        @POST("/v1/usage")
        Observable<FLObject> logUsage(@Body UsageEvent event);

        /**
         * The section with its items: all of them, or with a page size the page at pageKey (null:
         * the first).
         */
        @GET("/v1/section")
        RemoteSectionResult getSection(@Query("sid") String sectionId, @Query("pageKey") String pageKey, @Query("limit") Integer limit);

        @GET("/v1/social/shareUrl")
        Observable<ShareUrlResult> getShareUrl(@Query("sid") String sectionId, @Query("service") String service, @Query("imageUrl") String imageUrl);

        /**
         * Retrofit repeats the oid parameter once per list element, so three ids send three oid
         * parameters; fetch passes the item's id followed by its cross posts' ids.
         */
        @GET("/v1/social/commentary")
        Observable<CommentaryResult> getCommentary(@Query("oid") List<String> socialIds);

        /**
         * mentionsJson is a JSON string or null; a null field is left out of the form, which is
         * what comment() sends when there are no mentions.
         */
        @FormUrlEncoded
        @POST("/v1/social/reply")
        Observable<FlapObjectResult<FLObject>> reply(@Field("oid") String socialId, @Field("text") String text, @Field("mentions") String mentionsJson);

        @FormUrlEncoded
        @POST("/v1/social/removeComment")
        Observable<FlapObjectResult<FLObject>> removeComment(@Field("oid") String socialId, @Field("commentId") String commentId);

        @FormUrlEncoded
        @POST("/v1/social/flag")
        Observable<FlapObjectResult<FLObject>> flag(@Field("oid") String socialId, @Field("section") String sectionId, @Field("commentId") String commentId, @Field("type") String type);

        /**
         * Each user id becomes its own uids field in the form body.
         */
        @FormUrlEncoded
        @POST("/v1/social/block")
        Observable<FlapObjectResult<FLObject>> block(@Field("uids") List<String> userIds, @Field("service") String service);

        /**
         * The boolean goes as the text true or false; false takes the like back.
         */
        @FormUrlEncoded
        @POST("/v1/social/like")
        Observable<FlapObjectResult<FLObject>> likeItem(@Field("oid") String socialId, @Field("like") boolean like);

        @FormUrlEncoded
        @POST("/v1/social/readLater")
        Observable<FlapObjectResult<FLObject>> readLater(@Field("oid") String socialId);

        @FormUrlEncoded
        @POST("/v1/social/compose")
        Observable<FlapObjectResult<FLObject>> compose(@Field("service") String service, @Field("text") String text);

        /**
         * A page of the user's list (a Flap.FollowListType name in lower case), from pageKey (null:
         * the first).
         */
        @GET("/v1/users/{uid}/{list}")
        Observable<FollowListResult> getFollowList(@Path("uid") String uid, @Path("list") String list, @Query("pageKey") String pageKey);

        @FormUrlEncoded
        @POST("/v1/social/follow")
        Observable<FlapObjectResult<FLObject>> follow(@Field("uid") String uid, @Field("follow") boolean follow, @Field("from") String navFrom);

        /**
         * Synchronous: returns the parsed list or throws RetrofitError, which is why FLAdManager
         * calls it on an io worker and catches that error.
         */
        @GET("/v1/ads")
        List<Ad> getAds(@Query("section") String sectionId, @Query("item") String itemId, @Query("page") int pageIndex, @Query("pagesSinceLastAd") int pagesSinceLastAd);

        /**
         * submitImpression sends page -1, while trackPage sends the page the ad was shown on.
         */
        @FormUrlEncoded
        @POST("/v1/ads/impression")
        Observable<FLObject> reportImpression(@Field("ad_id") String adId, @Field("page") int page);
    }

    /**
     * A section with its items (a profile's with its metrics).
     */
    public static class RemoteSectionResult {
        /**
         * fetchSection builds a new Section from sectionId, title and service, then adds items and
         * sets invite.
         */
        public String sectionId;
        public String title;
        public String service;
        /**
         * May be null; fetchSection then leaves the new section's item list empty.
         */
        public List<flipboard.model.FeedItem> items;
        /**
         * The open invite to contribute to the section (a magazine), if the user has one.
         */
        public flipboard.model.Invite invite;
        public List<flipboard.model.FeedSectionLink> subsections;
        /**
         * The key to pass back as pageKey for the following page.
         */
        public String nextPageKey;
        public Section.Meta meta;
        public List<flipboard.model.Metric> metrics;
    }

    /**
     * The app's settings and the services' (each named by its id).
     */
    public static class ConfigResult {
        public flipboard.model.ConfigSetting settings;
        public List<flipboard.model.ConfigService> services;
    }

    /**
     * What the server says of a user.
     */
    public static class UserInfo {
        public String username;
        public boolean guest;
    }

    /**
     * A page of a user list, with the key of the next while there are more, and the owner's
     * follower counts.
     */
    public static class FollowListResult {
        public List<flipboard.model.FeedSectionLink> items;
        public String pageKey;
        public boolean hasMore;
        public int followerCount;
        public int magazineFollowerCount;
    }

    /**
     * The web address a section is shared under.
     */
    public static class ShareUrlResult {
        public String shareUrl;
    }

    /**
     * Clusters of topic names for the table of contents.
     */
    public static class TocClustersResult {
        public List<List<String>> tocClusters;
    }
}
