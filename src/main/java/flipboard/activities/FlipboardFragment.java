package flipboard.activities;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class FlipboardFragment extends Fragment {

    /**
     * The activity the fragment is in, or null while it is in none.
     */
    public FlipboardActivity getFlipboardActivity() {
        return (FlipboardActivity) getActivity();
    }
}
