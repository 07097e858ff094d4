package flipboard.activities;

/**
 * Shows the options of an item when its actions are asked for.
 */
public interface ItemActionCallback {

    void onShowItemOptions();
}
