/*
 * Hosts a SocialInfoFragment under a toolbar, titled by the "social_type" extra, and hands the
 * activity's extras to the fragment as its arguments.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

/**
 * The screen of a SocialInfoFragment: who liked or shared an item.
 */
public class SocialInfoActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_with_toolbar);
        FLToolbar toolbar = (FLToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Any other social_type, including a missing one, gets the shares title.
        boolean likes = "likes".equals(getIntent().getStringExtra("social_type"));
        setTitle(likes ? R.string.social_info_likes_title : R.string.social_info_shares_title);
        // On re-creation the fragment manager restores the old fragment, so adding one here would
        // make a duplicate.
        if (savedInstanceState == null) {
            SocialInfoFragment fragment = new SocialInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
