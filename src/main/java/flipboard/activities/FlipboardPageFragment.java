package flipboard.activities;

/**
 * A fragment shown as a page of the root screen; its host tells it when the table of contents is
 * shown.
 */
public class FlipboardPageFragment extends FlipboardFragment {

    public void onTocVisible(boolean visible) {
    }
}
