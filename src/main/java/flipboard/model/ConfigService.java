package flipboard.model;

/**
 * A service the app knows (e.g. "flipboard" or a social network), named by its id.
 */
public class ConfigService {

    public final String id;

    public ConfigService(String id) {
        this.id = id;
    }
}
