/*
 * Stand-in for the app's API server, which can't be had: an in-memory HTTP server on this machine
 * answering the calls the app's client (flipboard.service.ApiProvider.Client) makes, from state
 * loaded from a JSON seed (stubs/seed.json, or one a test hands it). Service sign-in accepts any
 * account name. Also serves a section with its items (all, or a page of them from an offset; a profile's, "meta":
 * {"userid"}, with its metrics computed from that user's state; a magazine's "meta" says "isMagazine") and its invite
 * to contribute until the user accepts it, a section's
 * share address, items' commentary (likes, shares, comments),
 * and the social calls: reply, remove comment, flag, block, compose, like, read later and follow; users'
 * followers, following and suggested users, a page at a time. Ads: a plain stand-in
 * for the ad server, serving only the ads in the seed (or put in by a test) for a section's item, and recording
 * impressions. Flipmags: an item's "flipmagPages" as one HTML page (text/html). The requesting user is the query
 * parameter "userid" every call carries.
 */
package flipboard.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlapServer {

    static final int PAGE_SIZE = 10;
    private static final Pattern USER_PATH = Pattern.compile("/v1/users/([^/]+)/(sectionList|magazines|magazines/move|sections|services/login|info|invites/accept|followers|following|suggested_followers)");

    /**
     * Seed and state: {"tocClusters": [[names]], "sections": [section, with "items": [item], "meta": {"userid", "isMagazine"}
     * and a magazine's open "invite": {"id", "title", "authorDisplayName"}], "users": {uid: user},
     * "commentary": {itemId: {"likeCount": n, "shareCount": n, "commentary": [comment]}}, "flags": [report],
     * "ads": [{"ad_id", "sectionId", "itemId", "page", "min_pages_before_shown", "item": {item}}],
     * "impressions": [{"ad_id", "page", "userid"}]}. An item may carry "flipmagPages": [html of a page].
     */
    static class State {
        List<List<String>> tocClusters = new ArrayList<>();
        List<Map<String, Object>> sections = new ArrayList<>();
        Map<String, UserState> users = new HashMap<>();
        Map<String, Map<String, Object>> commentary = new HashMap<>();
        List<Map<String, Object>> flags = new ArrayList<>();
        List<Map<String, Object>> ads = new ArrayList<>();
        List<Map<String, Object>> impressions = new ArrayList<>();
        /** The app's config: {"settings": {ConfigSetting field: value}, "services": [{"id", ConfigService field: value}]}. */
        Map<String, Object> config = new HashMap<>();
    }

    /**
     * A user: {"username", "displayName" (both default to the uid), "description", "image" (avatar URL), "verifiedType",
     * "sessionExpired", "magazines", "sections", "services", "blocked": [uid], "posts": [status], "followers" and
     * "following": [uid], "magazineFollowers": [uid] (who follow only the user's magazines)}.
     */
    public static class UserState {
        public String username, displayName, description, image, verifiedType;
        public List<String> followers = new ArrayList<>();
        public List<String> following = new ArrayList<>();
        public List<String> magazineFollowers = new ArrayList<>();
        public boolean sessionExpired;
        public List<Map<String, Object>> magazines = new ArrayList<>();
        public List<Map<String, Object>> sections = new ArrayList<>();
        public List<String> services = new ArrayList<>();
        public List<String> blocked = new ArrayList<>();
        public List<Map<String, Object>> posts = new ArrayList<>();
        public List<String> readLater = new ArrayList<>();
        /** A guest has no account of their own yet. */
        public boolean guest;
        /** The invites the user accepted. */
        public List<String> acceptedInvites = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final State state;
    private final HttpServer http;
    /** Counter behind new comment and post ids. */
    private int lastId;
    /** The usage events received, in order. */
    public final List<Map<String, Object>> usageEvents = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    /** Starts a server on a free port of this machine, with the state in the seed. */
    public FlapServer(String seedJson) throws IOException {
        // Whole numbers in the seed's maps (dates, counts) stay whole numbers on the wire.
        state = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(seedJson, State.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized UserState user(String uid) {
        UserState user = state.users.get(uid);
        if (user == null) {
            user = new UserState();
            state.users.put(uid, user);
        }
        if (user.username == null) {
            user.username = uid;
        }
        if (user.displayName == null) {
            user.displayName = uid;
        }
        return user;
    }

    /** The stored comments on the item, empty when none. */
    public synchronized List<Map<String, Object>> comments(String oid) {
        Map<String, Object> entry = state.commentary.get(oid);
        return entry != null ? commentsOf(entry) : new ArrayList<Map<String, Object>>();
    }

    /** The reports received, in order. */
    public synchronized List<Map<String, Object>> flags() {
        return state.flags;
    }

    /** The ads served, seeded or added by a test: {"ad_id", "sectionId", "itemId", "page", "min_pages_before_shown", "item"}. */
    public synchronized List<Map<String, Object>> ads() {
        return state.ads;
    }

    /** The ad impressions reported, in order: {"ad_id", "page", "userid"}. */
    public synchronized List<Map<String, Object>> impressions() {
        return state.impressions;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        String body = readBody(exchange);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            readParams(body, params);
        }
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && path.equals("/v1/flipmag")) {
            String html;
            synchronized (this) {
                html = flipmag(params.get("oid"));
            }
            send(exchange, html != null ? 200 : 404, "text/html", html != null ? html : "no flipmag: " + params.get("oid"));
            return;
        }
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestMethod(), path, params, body);
        }
        send(exchange, answer != null ? 200 : 404, "application/json", gson.toJson(answer != null ? answer : Collections.singletonMap("errormessage", "no such call: " + path)));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The item's flipmagPages, each in a div of class "page", as one HTML page; null when no seeded item has pages. */
    @SuppressWarnings("unchecked")
    private String flipmag(String oid) {
        for (Map<String, Object> section : state.sections) {
            if (section.get("items") == null) {
                continue;
            }
            for (Map<String, Object> item : (List<Map<String, Object>>) section.get("items")) {
                List<String> pages = (List<String>) item.get("flipmagPages");
                if (String.valueOf(item.get("id")).equals(oid) && pages != null && !pages.isEmpty()) {
                    StringBuilder html = new StringBuilder("<html><body>");
                    for (String page : pages) {
                        html.append("<div class=\"page\">").append(page).append("</div>");
                    }
                    return html.append("</body></html>").toString();
                }
            }
        }
        return null;
    }

    /**
     * The section with the page of its items that starts at pageKey (an offset; null: 0), and the
     * key of the next page when there are more.
     */
    private static Map<String, Object> sectionPage(Map<String, Object> section, String pageKey, int limit) {
        List<?> items = section.get("items") instanceof List ? (List<?>) section.get("items") : Collections.emptyList();
        int start = pageKey != null ? Integer.parseInt(pageKey) : 0;
        int end = Math.min(items.size(), start + limit);
        Map<String, Object> page = new HashMap<>(section);
        page.put("items", items.subList(Math.min(start, end), end));
        page.put("nextPageKey", end < items.size() ? String.valueOf(end) : null);
        return page;
    }

    private Object answer(String method, String path, Map<String, String> params, String body) {
        if (method.equals("GET") && path.equals("/v1/toc/clusters")) {
            return Collections.singletonMap("tocClusters", state.tocClusters);
        }
        if (method.equals("POST") && path.equals("/v1/usage")) {
            usageEvents.add(gson.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() {}.getType()));
            return success();
        }
        String uid = params.get("userid");
        switch (method + " " + path) {
            case "GET /v1/config":
                return state.config;
            case "GET /v1/section": {
                Map<String, Object> section = section(params.get("sid"));
                if (section == null) {
                    return null;
                }
                Map<String, Object> answer = params.containsKey("limit") ? sectionPage(section, params.get("pageKey"), Integer.parseInt(params.get("limit"))) : new HashMap<>(section);
                Object meta = section.get("meta");
                if (meta instanceof Map && ((Map<?, ?>) meta).get("userid") != null) {
                    answer.put("metrics", metrics(String.valueOf(((Map<?, ?>) meta).get("userid"))));
                }
                // The invite is open until the user accepts it.
                Object invite = section.get("invite");
                if (invite instanceof Map && user(uid).acceptedInvites.contains(((Map<?, ?>) invite).get("id"))) {
                    answer.remove("invite");
                }
                return answer;
            }
            case "GET /v1/social/shareUrl":
                return Collections.singletonMap("shareUrl", "https://share.example.com/section/" + params.get("sid"));
            case "GET /v1/social/commentary":
                return commentary(user(uid), uid, params.get("oid"));
            case "POST /v1/social/reply":
                return reply(user(uid), uid, params.get("oid"), params.get("text"));
            case "POST /v1/social/removeComment":
                // Removing null (no such comment of the user's) removes nothing and answers false.
                return Collections.singletonMap("success", comments(params.get("oid")).remove(comment(params.get("oid"), params.get("commentId"), uid)));
            case "POST /v1/social/flag": {
                Map<String, Object> flag = new HashMap<>();
                for (String key : new String[] {"oid", "section", "commentId", "type", "userid"}) {
                    flag.put(key, params.get(key));
                }
                state.flags.add(flag);
                return success();
            }
            case "GET /v1/ads": {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (Map<String, Object> ad : state.ads) {
                    // An ad without an itemId is one of the section's own pages.
                    if (String.valueOf(ad.get("sectionId")).equals(params.get("section")) && java.util.Objects.equals(ad.get("itemId"), params.get("item"))) {
                        ads.add(ad);
                    }
                }
                return ads;
            }
            case "POST /v1/ads/impression": {
                Map<String, Object> impression = new HashMap<>();
                for (String key : new String[] {"ad_id", "page", "userid"}) {
                    impression.put(key, params.get(key));
                }
                state.impressions.add(impression);
                return success();
            }
            case "POST /v1/social/block":
                for (String blocked : String.valueOf(params.get("uids")).split(",")) {
                    if (!blocked.isEmpty() && !user(uid).blocked.contains(blocked)) {
                        user(uid).blocked.add(blocked);
                    }
                }
                return success();
            case "POST /v1/social/like":
                return like(user(uid), uid, params.get("oid"), Boolean.parseBoolean(params.get("like")));
            case "POST /v1/social/follow":
                return follow(uid, params.get("uid"), Boolean.parseBoolean(params.get("follow")));
            case "POST /v1/social/readLater":
                user(uid).readLater.add(params.get("oid"));
                return success();
            case "POST /v1/social/compose": {
                Map<String, Object> post = new HashMap<>();
                post.put("id", newId("p"));
                post.put("type", "status");
                post.put("service", params.get("service"));
                post.put("text", params.get("text"));
                post.put("userid", uid);
                post.put("dateCreated", System.currentTimeMillis() / 1000);
                user(uid).posts.add(post);
                return result(true, Collections.singletonMap("id", post.get("id")));
            }
            default:
                break;
        }
        Matcher userPath = USER_PATH.matcher(path);
        if (!userPath.matches()) {
            return null;
        }
        UserState user = user(userPath.group(1));
        String call = method + " " + userPath.group(2);
        switch (call) {
            case "GET sectionList":
                return sectionList(user, params.get("service"), params.get("pageKey"));
            case "GET magazines":
                return Collections.singletonMap("magazines", user.magazines);
            case "POST magazines/move":
                return moveMagazine(user, params.get("magazine"), params.get("after"));
            case "POST sections":
                user.sections = gson.fromJson(body, new TypeToken<List<Map<String, Object>>>() {}.getType());
                return success();
            case "GET followers":
            case "GET following":
            case "GET suggested_followers":
                return followList(userPath.group(1), userPath.group(2), uid, params.get("pageKey"));
            case "POST services/login":
                user.services.add(params.get("service"));
                return success();
            case "GET info":
                return user;
            case "POST invites/accept":
                user.acceptedInvites.add(params.get("invite"));
                return success();
            default:
                return null;
        }
    }

    /** The seeded section of the id, or null. */
    private Map<String, Object> section(String sectionId) {
        for (Map<String, Object> section : state.sections) {
            if (String.valueOf(section.get("sectionId")).equals(sectionId)) {
                return section;
            }
        }
        return null;
    }

    /** A profile's metrics from its user's state: magazines, followers, favorites (the items of their favorites section). */
    private List<Map<String, Object>> metrics(String uid) {
        Map<String, Object> favorites = section("flipboard/user/" + uid + "/favorites");
        int favoriteCount = favorites != null && favorites.get("items") instanceof List ? ((List<?>) favorites.get("items")).size() : 0;
        List<Map<String, Object>> metrics = new ArrayList<>();
        String[][] kinds = {{"magazineCount", "Magazines"}, {"follower", "Followers"}, {"favorite", "Favorites"}};
        int[] counts = {user(uid).magazines.size(), user(uid).followers.size(), favoriteCount};
        for (int i = 0; i < kinds.length; i++) {
            Map<String, Object> metric = new HashMap<>();
            metric.put("type", kinds[i][0]);
            metric.put("displayName", kinds[i][1]);
            metric.put("value", String.valueOf(counts[i]));
            metric.put("raw", String.valueOf(counts[i]));
            metrics.add(metric);
        }
        return metrics;
    }

    /** A page of the user's magazines ("flipboard") or of the service's sections, from the offset in pageKey. */
    private Object sectionList(UserState user, String service, String pageKey) {
        List<Map<String, Object>> all = user.magazines;
        if (!"flipboard".equals(service)) {
            all = new ArrayList<>();
            for (Map<String, Object> section : state.sections) {
                if (String.valueOf(service).equals(section.get("service"))) {
                    all.add(section);
                }
            }
        }
        int from = pageKey == null ? 0 : Integer.parseInt(pageKey);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> page = new HashMap<>();
        page.put("flipboard".equals(service) ? "magazines" : "sections", all.subList(Math.min(from, to), to));
        page.put("pageKey", to < all.size() ? String.valueOf(to) : null);
        return page;
    }

    /**
     * A page of the owner's followers, following or suggested users (those the owner doesn't follow), as links seen by
     * the requesting user, from the offset in pageKey; the followers' last page ends with the magazine follower count row.
     */
    private Object followList(String owner, String list, String uid, String pageKey) {
        UserState user = user(owner);
        List<String> uids = list.equals("followers") ? user.followers : user.following;
        if (list.equals("suggested_followers")) {
            uids = new ArrayList<>(state.users.keySet());
            uids.removeAll(user.following);
            uids.remove(owner);
        }
        int from = pageKey == null ? 0 : Integer.parseInt(pageKey);
        int to = Math.min(uids.size(), from + PAGE_SIZE);
        List<Map<String, Object>> links = new ArrayList<>();
        for (String id : uids.subList(Math.min(from, to), to)) {
            UserState other = user(id);
            Map<String, Object> link = new HashMap<>();
            link.put("type", "user");
            link.put("remoteid", "flipboard/user/" + id);
            link.put("userID", id);
            link.put("title", other.displayName);
            link.put("description", other.description);
            link.put("image", other.image);
            link.put("verifiedType", other.verifiedType);
            link.put("isFollowingAuthor", user(uid).following.contains(id));
            links.add(link);
        }
        if (list.equals("followers") && to == uids.size() && !user.magazineFollowers.isEmpty()) {
            links.add(Collections.<String, Object>singletonMap("subhead", "magazineFollowerCount"));
        }
        Map<String, Object> page = new HashMap<>();
        page.put("items", links);
        page.put("pageKey", to < uids.size() ? String.valueOf(to) : null);
        page.put("hasMore", to < uids.size());
        page.put("followerCount", user.followers.size());
        page.put("magazineFollowerCount", user.magazineFollowers.size());
        return page;
    }

    /** The user starts (follow) or stops following the target. */
    private Object follow(String uid, String target, boolean follow) {
        user(uid).following.remove(target);
        user(target).followers.remove(uid);
        if (follow) {
            user(uid).following.add(target);
            user(target).followers.add(uid);
        }
        return success();
    }

    /** Moves the magazine to just after the anchor, or to the top without one. */
    private Object moveMagazine(UserState user, String target, String after) {
        Map<String, Object> magazine = find(user.magazines, target);
        if (magazine == null) {
            return null;
        }
        user.magazines.remove(magazine);
        user.magazines.add(after == null ? 0 : user.magazines.indexOf(find(user.magazines, after)) + 1, magazine);
        return success();
    }

    private static Map<String, Object> find(List<Map<String, Object>> magazines, String target) {
        for (Map<String, Object> magazine : magazines) {
            if (magazine.get("magazineTarget").equals(target)) {
                return magazine;
            }
        }
        return null;
    }

    /** The counts and comments of each item in the comma-joined oids, as the user sees them: with canDelete, without those of users they blocked. */
    private Object commentary(UserState user, String uid, String oids) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String oid : String.valueOf(oids).split(",")) {
            Map<String, Object> entry = state.commentary.get(oid);
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : comments(oid)) {
                String author = String.valueOf(comment.get("userid"));
                if (!user.blocked.contains(author)) {
                    Map<String, Object> copy = new HashMap<>(comment);
                    copy.put("canDelete", author.equals(uid));
                    comments.add(copy);
                }
            }
            Map<String, Object> item = new HashMap<>();
            item.put("id", oid);
            item.put("likeCount", entry != null && entry.get("likeCount") != null ? entry.get("likeCount") : 0);
            item.put("shareCount", entry != null && entry.get("shareCount") != null ? entry.get("shareCount") : 0);
            item.put("commentary", comments);
            items.add(item);
        }
        return Collections.singletonMap("items", items);
    }

    /** Adds the user's comment to the item, unless their session expired (then the app is told to sign in again). */
    private Object reply(UserState user, String uid, String oid, String text) {
        if (user.sessionExpired) {
            return result(false, Collections.singletonMap("action", "relogin"));
        }
        Map<String, Object> entry = state.commentary.get(oid);
        if (entry == null) {
            entry = new HashMap<>();
            entry.put("likeCount", 0);
            entry.put("shareCount", 0);
            state.commentary.put(oid, entry);
        }
        Map<String, Object> comment = new HashMap<>();
        comment.put("id", newId("c"));
        comment.put("type", "comment");
        comment.put("service", "flipboard");
        comment.put("dateCreated", System.currentTimeMillis() / 1000);
        comment.put("userid", uid);
        comment.put("authorUsername", user.username);
        comment.put("authorDisplayName", user.displayName);
        comment.put("text", text);
        commentsOf(entry).add(comment);
        return result(true, Collections.singletonMap("id", comment.get("id")));
    }

    /** Adds (like) or takes back (unlike) the user's like of the item and answers the item's like count. */
    private Object like(UserState user, String uid, String oid, boolean like) {
        Map<String, Object> entry = state.commentary.get(oid);
        if (entry == null) {
            entry = new HashMap<>();
            state.commentary.put(oid, entry);
        }
        Map<String, Object> mine = null;
        for (Map<String, Object> comment : commentsOf(entry)) {
            if ("like".equals(comment.get("type")) && uid.equals(comment.get("userid"))) {
                mine = comment;
            }
        }
        int change = 0;
        if (like && mine == null) {
            mine = new HashMap<>();
            mine.put("type", "like");
            mine.put("userid", uid);
            mine.put("authorDisplayName", user.displayName);
            mine.put("dateCreated", System.currentTimeMillis() / 1000);
            commentsOf(entry).add(mine);
            change = 1;
        } else if (!like && mine != null) {
            commentsOf(entry).remove(mine);
            change = -1;
        }
        int likeCount = ((Number) (entry.get("likeCount") != null ? entry.get("likeCount") : 0)).intValue() + change;
        entry.put("likeCount", likeCount);
        return result(true, Collections.singletonMap("likeCount", likeCount));
    }

    /** The item's comment with that id written by the user, or null. */
    private Map<String, Object> comment(String oid, String commentId, String uid) {
        for (Map<String, Object> comment : comments(oid)) {
            if (String.valueOf(comment.get("id")).equals(commentId) && String.valueOf(comment.get("userid")).equals(uid)) {
                return comment;
            }
        }
        return null;
    }

    /** The entry's comment list, created when missing. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> commentsOf(Map<String, Object> entry) {
        if (entry.get("commentary") == null) {
            entry.put("commentary", new ArrayList<Map<String, Object>>());
        }
        return (List<Map<String, Object>>) entry.get("commentary");
    }

    /** The next prefix+counter id not already held by a comment or post. */
    private String newId(String prefix) {
        String id = prefix + ++lastId;
        for (Map<String, Object> entry : state.commentary.values()) {
            for (Map<String, Object> comment : commentsOf(entry)) {
                if (id.equals(comment.get("id"))) {
                    return newId(prefix);
                }
            }
        }
        for (UserState user : state.users.values()) {
            for (Map<String, Object> post : user.posts) {
                if (id.equals(post.get("id"))) {
                    return newId(prefix);
                }
            }
        }
        return id;
    }

    private static Map<String, Object> result(boolean success, Object result) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", success);
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> success() {
        return Collections.<String, Object>singletonMap("success", true);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        StringBuilder body = new StringBuilder();
        InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
        char[] buffer = new char[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.append(buffer, 0, n);
        }
        return body.toString();
    }

    private static void readParams(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // A repeated key (a list parameter) gets its values joined with ",".
            params.merge(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
        }
    }
}
