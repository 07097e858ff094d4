/*
 * Holds the views of one comment row, binding them along with the row's colors, avatar size and
 * attribution format from resources through ButterKnife in the constructor. Tapping the avatar
 * opens the author's profile, using whatever CommentRowData was last stored in commentData.
 */
package flipboard.gui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.app.R;
import flipboard.util.MagazineNavigator;

public class CommentsView$CommentHolder extends RecyclerView.ViewHolder {
    @Bind({R.id.comment_avatar}) ImageView avatar;
    @Bind({R.id.comment_name}) TextView name;
    @Bind({R.id.comment_body}) TextView body;
    @Bind({R.id.comment_overflow_icon}) ImageView overflowIcon;
    @Bind({R.id.comment_body_container}) FrameLayout bodyContainer;
    @BindColor(R.color.text_black) int commentTextColorBlack;
    @BindColor(R.color.topic_tag_border) int overflowColor;
    @BindColor(R.color.lightgray_background) int commentDefaultBackgroundColor;
    @BindDimen(R.dimen.content_drawer_notification_avatar) int avatarSize;
    @BindString(R.string.publisher_author_attribution_format) String authorAndTimestampFormat;
    /**
     * Row data for the comment now shown. It must be set before the avatar can be tapped, because
     * onAvatarClick reads its authorId with no null check on commentData itself.
     */
    CommentRowData commentData;
    
    public CommentsView$CommentHolder(View itemView) {
        super(itemView);
        // Binding has to come after super so that itemView is set. Every bound view must exist in
        // the row layout.
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.comment_avatar)
    public void onAvatarClick() {
        // Comments with no author id do nothing on an avatar tap. The string "social_card" is
        // passed as the navigation source.
        if (commentData.authorId != null) {
            MagazineNavigator.openProfile(itemView.getContext(), commentData.authorId, "social_card");
        }
    }
}
