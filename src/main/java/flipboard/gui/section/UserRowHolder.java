package flipboard.gui.section;

import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.gui.DescriptionTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.UsernameTextView;

/**
 * View holder for the rows in the user lists
 */
final class UserRowHolder {
    /**
     * Child views looked up once when a row is inflated and reused through the row's tag; the
     * container passes its clicks to the follow button.
     */
    public ViewGroup buttonContainer;
    public FollowButton followButton;
    public ImageView avatarView;
    public UsernameTextView usernameView;
    public DescriptionTextView descriptionView;
}
