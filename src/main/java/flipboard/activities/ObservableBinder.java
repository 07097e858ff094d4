package flipboard.activities;

import android.app.ProgressDialog;

import rx.Observable;
import rx.functions.Action0;

/**
 * Ties a stream to an activity: it ends with the activity and, with showProgress, a progress
 * dialog shows while it runs (one the user can cancel when cancelable).
 */
public class ObservableBinder {

    public boolean showProgress;
    public boolean cancelable = true;
    private final FlipboardActivity activity;

    ObservableBinder(FlipboardActivity activity) {
        this.activity = activity;
    }

    public <T> Observable.Transformer<T, T> transformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                Observable<T> bound = observable.compose(activity.<T>bindToLifecycle());
                if (!showProgress) {
                    return bound;
                }
                final ProgressDialog progress = new ProgressDialog(activity);
                progress.setCancelable(cancelable);
                return bound.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progress.show();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        progress.dismiss();
                    }
                });
            }
        };
    }
}
