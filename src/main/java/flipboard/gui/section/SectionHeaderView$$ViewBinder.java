/*
 * Binds a SectionHeaderView's bottomLineView to the view with id bottom_line, and clears that
 * field again on unbind.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

/**
 * Binds bottomLineView; the id is required.
 */
public class SectionHeaderView$$ViewBinder<T extends SectionHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails if the id is missing, and its message names the field.
    target.bottomLineView = (View) finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLineView'");
  }

  @Override public void unbind(T target) {
    target.bottomLineView = null;
  }
}
