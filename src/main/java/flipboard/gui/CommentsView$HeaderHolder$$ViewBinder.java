/*
 * Fills a header holder's view fields from the inflated header layout. Clicks on the likes and
 * reflips buttons go through one shared debounced listener to onClick, which gets the clicked view
 * and can tell the two apart. unbind clears all five view fields.
 */
package flipboard.gui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

/**
 * Binds the classic header's views; likes and reflips both go to onClick.
 */
public class CommentsView$HeaderHolder$$ViewBinder<T extends CommentsView$HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Created once and set on both buttons below.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // Kept as a plain View, so no cast is needed.
    target.socialButtons = (View) finder.findRequiredView(source, R.id.comments_header_social_buttons, "field 'socialButtons'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comments_header_description,
        "field 'title'"), R.id.comments_header_description, "field 'title'");
    target.reason = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comments_header_reason,
        "field 'reason'"), R.id.comments_header_reason, "field 'reason'");
    View view = (View) finder.findRequiredView(source, R.id.comments_header_likes_button, "field 'likes' and method 'onClick'");
    target.likes = (TextView) finder.castView(view, R.id.comments_header_likes_button, "field 'likes'");
    view.setOnClickListener(onClick);
    // The same local is reused for the second button once the first has its listener.
    view = (View) finder.findRequiredView(source, R.id.comments_header_reflips_button, "field 'reflips' and method 'onClick'");
    target.reflips = (TextView) finder.castView(view, R.id.comments_header_reflips_button, "field 'reflips'");
    view.setOnClickListener(onClick);
  }

  @Override public void unbind(T target) {
    target.socialButtons = null;
    target.title = null;
    target.reason = null;
    target.likes = null;
    target.reflips = null;
  }
}
