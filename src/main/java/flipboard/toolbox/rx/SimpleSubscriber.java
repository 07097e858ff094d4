package flipboard.toolbox.rx;

import flipboard.util.Log;
import rx.Subscriber;

/**
 * A Subscriber that does nothing with what it hears and logs errors; subclasses override what they
 * need.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.main.warning("%s", e);
    }
}
