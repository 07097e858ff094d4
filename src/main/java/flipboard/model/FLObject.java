/*
 * Holds a JSON object as a map whose getters give a typed value, a default or null rather than
 * failing on a wrong type.
 */
package flipboard.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object as a map, with typed getters.
 */
public class FLObject extends HashMap<String, Object> {

    public FLObject() {
    }

    public FLObject(Map<String, ?> map) {
        super(map);
    }

    public FLObject getObject(String key) {
        Object value = get(key);
        if (value instanceof FLObject || value == null) {
            return (FLObject) value;
        }
        // Any other Map is copied into a new FLObject on each call; other types, such as a String,
        // give null.
        return value instanceof Map ? new FLObject((Map<String, ?>) value) : null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String getString(String key) {
        Object value = get(key);
        // Any non-null value is turned to text with toString.
        return value == null ? null : value.toString();
    }
}
