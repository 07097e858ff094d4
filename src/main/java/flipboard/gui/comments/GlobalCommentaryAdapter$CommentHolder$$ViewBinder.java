/*
 * Fills a CommentHolder from its row view. Each required view is looked up by id and cast to the
 * holder field's type, and the avatar gets its click listener. Colors, the avatar size and the
 * name-and-time format are then read from resources.
 */
package flipboard.gui.comments;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

public class GlobalCommentaryAdapter$CommentHolder$$ViewBinder<T extends GlobalCommentaryAdapter$CommentHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView stops the bind with an error quoting the given description if the id is
        // missing from the layout, and castView does the same if the view has the wrong type.
        View view = (View) finder.findRequiredView(source, R.id.comment_avatar, "field 'avatar' and method 'onAvatarClick'");
        target.avatar = (ImageView) finder.castView(view, R.id.comment_avatar, "field 'avatar'");
        // The listener keeps the target holder, so a tap reaches whichever comment the holder is
        // bound to when it happens.
        view.setOnClickListener(new GlobalCommentaryAdapter$CommentHolder$$ViewBinder$1(this, target));
        target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_name, "field 'name'"),
                R.id.comment_name, "field 'name'");
        target.body = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_body, "field 'body'"),
                R.id.comment_body, "field 'body'");
        target.bodyContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.comment_body_container, "field 'bodyContainer'"), R.id.comment_body_container,
                "field 'bodyContainer'");
        target.overflowIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.comment_overflow_icon,
                "field 'overflowIcon'"), R.id.comment_overflow_icon, "field 'overflowIcon'");
        // Resources come from the source's context, so the colors, size and format follow that
        // context's configuration.
        Resources resources = finder.getContext(source).getResources();
        target.commentTextColorBlack = resources.getColor(R.color.text_black);
        target.commentDefaultBackgroundColor = resources.getColor(R.color.lightgray_background);
        target.overflowColor = resources.getColor(R.color.topic_tag_border);
        target.avatarSize = resources.getDimensionPixelSize(R.dimen.content_drawer_notification_avatar);
        target.authorAndTimestampFormat = resources.getString(R.string.publisher_author_attribution_format);
    }

    /**
     * Only the five view references are cleared; the int and String values loaded from resources
     * stay set on the target.
     */
    @Override
    public void unbind(T target) {
        target.avatar = null;
        target.name = null;
        target.body = null;
        target.bodyContainer = null;
        target.overflowIcon = null;
    }
}
