/*
 * Binds CommentsViewGlobal's list and loadingIndicator to the comments_list and comments_progress
 * children of the source, and clears both on unbind. A missing child or one of the wrong type
 * makes ButterKnife fail with the field name in its message.
 */
package flipboard.gui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class CommentsViewGlobal$$ViewBinder<T extends CommentsViewGlobal> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.list = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.comments_list,
        "field 'list'"), R.id.comments_list, "field 'list'");
    target.loadingIndicator = (FLBusyView) finder.castView((View) finder.findRequiredView(source, R.id.comments_progress,
        "field 'loadingIndicator'"), R.id.comments_progress, "field 'loadingIndicator'");
  }

  @Override public void unbind(T target) {
    // After unbind both fields are null, so the view's methods that use them must not run until it
    // is bound again.
    target.list = null;
    target.loadingIndicator = null;
  }
}
