package flipboard.service;

/**
 * Hears the server's answer to a post.
 */
public interface ResponseCallback {

    void onSuccess(Object result);

    void onError(String message);
}
