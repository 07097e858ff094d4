/*
 * Wires a comment row holder: each required view is found by id and cast to its field's type, the
 * avatar gets a debounced click that calls onAvatarClick, and colours, a size and a format string
 * are read from resources. unbind clears only the view fields, while the resource values stay on
 * the holder.
 */
package flipboard.gui;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

/**
 * Binds the classic comment row's views, the avatar click and the resource values.
 */
public class CommentsView$CommentHolder$$ViewBinder<T extends CommentsView$CommentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Kept in a local because the same view receives both the field assignment and the click
    // listener.
    View view = (View) finder.findRequiredView(source, R.id.comment_avatar, "field 'avatar' and method 'onAvatarClick'");
    target.avatar = (ImageView) finder.castView(view, R.id.comment_avatar, "field 'avatar'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onAvatarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_name, "field 'name'"),
        R.id.comment_name, "field 'name'");
    target.body = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comment_body, "field 'body'"),
        R.id.comment_body, "field 'body'");
    target.overflowIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.comment_overflow_icon,
        "field 'overflowIcon'"), R.id.comment_overflow_icon, "field 'overflowIcon'");
    target.bodyContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.comment_body_container,
        "field 'bodyContainer'"), R.id.comment_body_container, "field 'bodyContainer'");
    // Resources come from the context of the bound view, so the values follow that context's
    // configuration.
    Resources resources = finder.getContext(source).getResources();
    target.commentTextColorBlack = resources.getColor(R.color.text_black);
    target.overflowColor = resources.getColor(R.color.topic_tag_border);
    target.commentDefaultBackgroundColor = resources.getColor(R.color.lightgray_background);
    target.avatarSize = resources.getDimensionPixelSize(R.dimen.content_drawer_notification_avatar);
    // Filled by the adapter with two arguments: the author name, then the formatted time.
    target.authorAndTimestampFormat = resources.getString(R.string.publisher_author_attribution_format);
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.body = null;
    target.overflowIcon = null;
    target.bodyContainer = null;
  }
}
