/*
 * Row holder for one comment. Butter Knife fills its view and resource fields in the constructor,
 * and onBindViewHolder sets comment every time the row is reused. A tap on the avatar navigates to
 * the comment author's section.
 */
package flipboard.gui.comments;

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

public class GlobalCommentaryAdapter$CommentHolder extends RecyclerView.ViewHolder {

    final GlobalCommentaryAdapter adapter;

    /**
     * Set on every bind and read by the avatar and options handlers, so it must be assigned before
     * any click can arrive.
     */
    CommentItem comment;
    @BindString(R.string.publisher_author_attribution_format)
    String authorAndTimestampFormat;
    @BindDimen(R.dimen.content_drawer_notification_avatar)
    int avatarSize;
    @BindColor(R.color.lightgray_background)
    int commentDefaultBackgroundColor;
    @BindColor(R.color.text_black)
    int commentTextColorBlack;
    @BindColor(R.color.topic_tag_border)
    int overflowColor;

    @Bind(R.id.comment_avatar)
    ImageView avatar;
    @Bind(R.id.comment_body)
    TextView body;
    @Bind(R.id.comment_body_container)
    FrameLayout bodyContainer;
    @Bind(R.id.comment_name)
    TextView name;
    @Bind(R.id.comment_overflow_icon)
    ImageView overflowIcon;

    @OnClick(R.id.comment_avatar)
    public void onAvatarClick() {
        // A tap on the avatar of a comment with no author section link does nothing; otherwise
        // "social_card" is passed to the navigator as the source.
        if (comment.authorSectionLink != null) {
            MagazineNavigator.open(itemView.getContext(), comment.authorSectionLink, "social_card");
        }
    }

    public GlobalCommentaryAdapter$CommentHolder(GlobalCommentaryAdapter globalCommentaryAdapter, View view) {
        super(view);
        adapter = globalCommentaryAdapter;
        ButterKnife.bind(this, view);
    }
}
