package flipboard.activities;

import android.os.Bundle;

import flipboard.util.FeedItemActions;

/**
 * Signs the user in to the read-later service; the screen closes once they are.
 */
public class ReadLaterActivity extends ServiceLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("service", FeedItemActions.READ_LATER_SERVICE);
        super.onCreate(savedInstanceState);
    }
}
