package flipboard.service;

/**
 * Hears the outcome of Flap.loadSectionList, on a background thread.
 */
public interface SectionListListener {

    void onResult(Object result);

    void onError(String errorMessage);
}
