package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;

/**
 * A user's name, with the verified badge after it when the account is verified.
 */
public class UsernameTextView extends FLTextView {

    public UsernameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The kind of verified account, or null for none (no badge).
     */
    public void setVerifiedType(String verifiedType) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, verifiedType != null ? R.drawable.verified_badge : 0, 0);
    }
}
