package flipboard.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class FlipboardActivity extends AppCompatActivity {
}
