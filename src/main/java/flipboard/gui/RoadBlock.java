package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;

/**
 * The page shown instead of a metered article once the session's free articles of its service
 * are used up, with a button to sign in to the service.
 */
public class RoadBlock extends LinearLayout {

    public RoadBlock(Context context) {
        super(context);
    }

    public RoadBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setService(final String serviceId) {
        String name = FlipboardManager.instance.getConfigService(serviceId).displayName();
        ((TextView) findViewById(R.id.roadblock_message)).setText(Format.format(getResources().getString(R.string.roadblock_message_format), name));
        findViewById(R.id.roadblock_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ServiceLoginActivity.class).putExtra("service", serviceId));
            }
        });
    }
}
