package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.section.FollowListFragment;

/**
 * The screen of a FollowListFragment, titled with the owner's name; the intent's extras are its
 * arguments.
 */
public class FollowListActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_with_toolbar);
        setSupportActionBar((FLToolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            FollowListFragment fragment = new FollowListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
