/*
 * Stand-in for the app's API server, which can't be had: an in-memory HTTP server on this machine
 * answering the calls the app's client (flipboard.service.ApiProvider.Client) makes, from state
 * loaded from a JSON seed (stubs/seed.json, or one a test hands it). Service sign-in accepts any
 * account name.
 */
package flipboard.stubs;

import com.google.gson.Gson;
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
    private static final Pattern USER_PATH = Pattern.compile("/v1/users/([^/]+)/(sectionList|magazines|magazines/move|sections|services/login)");

    /** Seed and state: {"tocClusters": [[names]], "sections": [section], "users": {uid: {"magazines": [], "sections": [], "services": []}}}. */
    static class State {
        List<List<String>> tocClusters = new ArrayList<>();
        List<Map<String, Object>> sections = new ArrayList<>();
        Map<String, UserState> users = new HashMap<>();
    }

    public static class UserState {
        public List<Map<String, Object>> magazines = new ArrayList<>();
        public List<Map<String, Object>> sections = new ArrayList<>();
        public List<String> services = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final State state;
    private final HttpServer http;
    /** The usage events received, in order. */
    public final List<Map<String, Object>> usageEvents = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    /** Starts a server on a free port of this machine, with the state in the seed. */
    public FlapServer(String seedJson) throws IOException {
        state = gson.fromJson(seedJson, State.class);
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
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        String body = readBody(exchange);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            readParams(body, params);
        }
        String path = exchange.getRequestURI().getPath();
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestMethod(), path, params, body);
        }
        byte[] bytes = gson.toJson(answer != null ? answer : Collections.singletonMap("errormessage", "no such call: " + path)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String method, String path, Map<String, String> params, String body) {
        if (method.equals("GET") && path.equals("/v1/toc/clusters")) {
            return Collections.singletonMap("tocClusters", state.tocClusters);
        }
        if (method.equals("POST") && path.equals("/v1/usage")) {
            usageEvents.add(gson.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() {}.getType()));
            return success();
        }
        Matcher m = USER_PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        UserState user = user(m.group(1));
        String call = method + " " + m.group(2);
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
            case "POST services/login":
                user.services.add(params.get("service"));
                return success();
            default:
                return null;
        }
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
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
