/*
 * Abstract listener for server requests; subclasses give success, failure and the activity.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;

/**
 * Hears how a request to the server went.
 */
public abstract class RequestCallback implements ServiceCallback {

    public abstract void notifySuccess(Object result);

    public abstract void notifyFailure(String reason);

    /**
     * The error code is dropped, so only the message reaches notifyFailure.
     */
    public void notifyFailureWithCode(String errorCode, String message) {
        notifyFailure(message);
    }

    protected abstract FlipboardActivity getActivity();
}
