package flipboard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import flipboard.gui.ToastHelper;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.ResultListener;
import flipboard.util.FeedItemActions;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's activities: its lifecycle as a stream, the time it was active, results of the
 * activities it starts handed to listeners, and the bottom sheet for sheets over its content.
 */
public class FlipboardActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Lies over the content view once a sheet (item options, sharing) has been shown; sheets slide
     * up in it.
     */
    public BottomSheetLayout bottomSheetLayout;
    /**
     * The item to save for reading later once the user has signed in for it.
     */
    public FeedItem pendingReadLaterItem;
    /**
     * False for screens that show over the previous one, which keep a see-through window.
     */
    boolean defaultBehaviorEnabled = true;
    boolean restarting;
    /**
     * Between onResume and onPause.
     */
    public boolean isActive;
    long activeTimeMillis;
    long resumeTimeMillis;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private final SparseArray<ResultListener<Integer, Integer, Intent>> resultListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        isActive = true;
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        isActive = false;
        activeTimeMillis += System.currentTimeMillis() - resumeTimeMillis;
        resumeTimeMillis = 0;
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * The content view.
     */
    public View getContentRoot() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A sheet was shown over the content: the keyboard makes way for it.
     */
    public void onSheetShown() {
        flipboard.toolbox.ViewUtil.hideSoftKeyboard(this);
    }

    public ObservableBinder observableBinder() {
        return new ObservableBinder(this);
    }

    void setupWindow() {
        if (!defaultBehaviorEnabled) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The screen's name in usage events.
     */
    public String getUsageName() {
        return getClass().getSimpleName();
    }

    public void onNavigateUpPressed() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LifecycleProvider<ActivityEvent> getActivityLifecycle() {
        return this;
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    public ToastHelper getToastHelper() {
        return new ToastHelper(this);
    }

    /**
     * Starts the activity; the listener hears its result (request code, result code, data).
     */
    public void startActivityForResult(Intent intent, int requestCode, ResultListener<Integer, Integer, Intent> listener) {
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultListener<Integer, Integer, Intent> listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onResult(requestCode, resultCode, data);
        } else if (requestCode == 1 && resultCode == RESULT_OK && pendingReadLaterItem != null) {
            // Signed in for reading later: the item waiting for it is saved now.
            FeedItemActions.readLater(this, pendingReadLaterItem);
            pendingReadLaterItem = null;
        }
    }
}
