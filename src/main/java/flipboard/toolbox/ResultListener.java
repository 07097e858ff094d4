package flipboard.toolbox;

/**
 * Observer of an object (T) that announces messages (M) with an argument (A).
 */
public interface ResultListener<T, M, A> {

    void onResult(T observable, M message, A arg);
}
