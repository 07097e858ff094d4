package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;

/**
 * The page shown before a metered article that counts toward the session's free articles: the
 * article's title, section, author and date over the partner's background, the count so far, and
 * a link to sign in to the service (g).
 */
public class Interstitial extends FrameLayout {

    /** Title. */
    public TextView a;
    /** Section title. */
    public TextView b;
    /** Author | date. */
    public TextView c;
    /** Background. */
    public ImageView d;
    /** Metered count text. */
    public TextView e;
    /** Articles counted. */
    public int f;
    /** Service id. */
    public String g;
    /** Sign-in link. */
    public TextView h;
    public ImageView serviceLogo;

    public Interstitial(Context context) {
        super(context);
    }

    public Interstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        a = (TextView) findViewById(R.id.interstitial_title);
        b = (TextView) findViewById(R.id.interstitial_section_title);
        c = (TextView) findViewById(R.id.interstitial_author_date);
        d = (ImageView) findViewById(R.id.interstitial_background);
        e = (TextView) findViewById(R.id.interstitial_metered_count);
        h = (TextView) findViewById(R.id.interstitial_sign_in_link);
        serviceLogo = (ImageView) findViewById(R.id.interstitial_service_logo);
        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ServiceLoginActivity.class).putExtra("service", g));
            }
        });
    }
}
