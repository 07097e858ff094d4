package flipboard.service;

/**
 * Hears how a call to a service went.
 */
public interface ServiceCallback {

    void notifySuccess(Object result);

    void notifyFailure(String reason);
}
