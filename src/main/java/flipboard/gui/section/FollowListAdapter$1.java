package flipboard.gui.section;

import android.view.View;

import flipboard.gui.FollowButton;

/**
 * Forwards a container click to the follow button's followView if visible, else to followingView if visible; when
 * neither is visible nothing happens.
 */
final class FollowListAdapter$1 implements View.OnClickListener {

    final FollowListAdapter adapter;
    final UserRowHolder holder;

    FollowListAdapter$1(FollowListAdapter followListAdapter, UserRowHolder holder) {
        adapter = followListAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        FollowButton followButton = holder.followButton;
        if (followButton.followView.getVisibility() == View.VISIBLE) {
            followButton.followView.performClick();
        } else if (followButton.followingView.getVisibility() == View.VISIBLE) {
            followButton.followingView.performClick();
        }
    }
}
