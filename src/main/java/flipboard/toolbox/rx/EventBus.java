package flipboard.toolbox.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Hands the events posted to it to everyone observing it.
 */
public class EventBus<T> {

    private final Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());

    public void post(T event) {
        subject.onNext(event);
    }

    public Observable<T> observe() {
        return subject.asObservable();
    }
}
