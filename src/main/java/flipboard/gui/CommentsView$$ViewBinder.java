/*
 * Looks up the comments list and the busy indicator by id when bind runs and assigns them to the
 * target's fields. findRequiredView fails with the quoted field name if either id is absent from
 * the view tree, and unbind clears both references.
 */
package flipboard.gui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

/**
 * Binds list and loadingIndicator; both ids are required.
 */
public class CommentsView$$ViewBinder<T extends CommentsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.list = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.comments_list,
        "field 'list'"), R.id.comments_list, "field 'list'");
    target.loadingIndicator = (FLBusyView) finder.castView((View) finder.findRequiredView(source, R.id.comments_progress,
        "field 'loadingIndicator'"), R.id.comments_progress, "field 'loadingIndicator'");
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.loadingIndicator = null;
  }
}
