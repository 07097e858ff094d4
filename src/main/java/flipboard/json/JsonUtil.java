package flipboard.json;

import com.google.gson.Gson;

/**
 * JSON reading and writing, handed on to Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
