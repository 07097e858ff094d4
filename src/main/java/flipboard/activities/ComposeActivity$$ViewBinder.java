package flipboard.activities;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

/**
 * Binds ComposeActivity's toolbar, which is required.
 */
public class ComposeActivity$$ViewBinder<T extends ComposeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.toolbar = (FLToolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
