package flipboard.model;

/**
 * An invitation to contribute to a magazine, sent by its author; the server knows it by its id.
 */
public class Invite {

    public String id;
    public String title;
    public String authorDisplayName;

    @Override
    public String toString() {
        return id;
    }
}
