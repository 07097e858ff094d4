/*
 * Binds the avatar icon size and inter-avatar gap of a FacePileView from dimension resources,
 * converting each to whole pixels with the target's resources.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import flipboard.app.R;

public class FacePileView$$ViewBinder<T extends FacePileView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.avatarIconSize = res.getDimensionPixelSize(R.dimen.author_icon_size);
    target.avatarGapWidth = res.getDimensionPixelSize(R.dimen.item_space);
  }

  /**
   * Nothing to release, since bind only writes two int fields on the target.
   */
  @Override public void unbind(T target) {
  }
}
