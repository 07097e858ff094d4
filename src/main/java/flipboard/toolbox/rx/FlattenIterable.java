package flipboard.toolbox.rx;

import rx.Observable;
import rx.functions.Func1;

/**
 * For flatMap: emits the elements of each Iterable one by one.
 */
public class FlattenIterable<T> implements Func1<Iterable<T>, Observable<T>> {

    @Override
    public Observable<T> call(Iterable<T> iterable) {
        return Observable.from(iterable);
    }
}
