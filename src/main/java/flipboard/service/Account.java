package flipboard.service;

/**
 * The user's account on a service.
 */
public class Account {

    public final String service;

    public Account(String service) {
        this.service = service;
    }
}
