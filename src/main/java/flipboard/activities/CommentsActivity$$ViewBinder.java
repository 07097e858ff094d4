/*
 * Connects a CommentsActivity to its layout: bind looks up each view by id and stores it in the
 * activity's fields, wires the send button's click to addNewComment, and reads two dimensions in
 * pixels, while unbind clears the view fields again. The bottom sheet and both comment views are
 * looked up as optional, so a layout lacking them leaves those fields null. The input container,
 * input and button are required.
 */
package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import flipboard.app.R;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, final T target, Object source) {

    View view;
    view = finder.findOptionalView(source, R.id.comments_bottomsheet, null);
    target.bottomsheet = finder.castView(view, R.id.comments_bottomsheet, "field 'bottomsheet'");

    view = finder.findOptionalView(source, R.id.comments_view, null);
    target.commentsView = finder.castView(view, R.id.comments_view, "field 'commentsView'");

    view = finder.findOptionalView(source, R.id.comments_view_global, null);
    target.commentsViewGlobal = finder.castView(view, R.id.comments_view_global, "field 'commentsViewGlobal'");

    // A required lookup fails when the id is absent from the layout, and the quoted field name
    // identifies it in the message.
    target.inputContainer = finder.findRequiredView(source, R.id.comments_input_container, "field 'inputContainer'");

    view = finder.findRequiredView(source, R.id.comments_input, "field 'input'");
    target.input = finder.castView(view, R.id.comments_input, "field 'input'");

    view = finder.findRequiredView(source, R.id.comments_input_fab, "field 'fab' and method 'addNewComment'");
    target.fab = finder.castView(view, R.id.comments_input_fab, "field 'fab'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.addNewComment();
      }
    });

    Context context = finder.getContext(source);
    Resources resources = context.getResources();

    // Both dimensions are converted to whole pixels for the current screen density. Unbind leaves
    // them untouched, so they keep their values after it.
    target.actionbarSize = resources.getDimensionPixelSize(R.dimen.action_bar_height);
    target.containerMargin = resources.getDimensionPixelSize(R.dimen.container_margin);
  }

  @Override
  public void unbind(T target) {
    target.bottomsheet = null;
    target.commentsView = null;
    target.commentsViewGlobal = null;
    target.inputContainer = null;
    target.input = null;
    target.fab = null;
  }
}
