/*
 * Binds each annotated child field of a PostItemViewNarrow to the view with its resource id, and
 * clears those fields again. bind looks up each id under source with findRequiredView and casts it
 * to the field's type, except caretWrapper, which is stored as a plain View. unbind sets all six
 * fields back to null.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.app.R;

public class PostItemViewNarrow$$ViewBinder<T extends flipboard.gui.section.item.PostItemViewNarrow> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names the field, and ButterKnife uses it in the error it raises
		// when the id is absent from the layout.
		view = finder.findRequiredView(source, R.id.post_item_narrow_title, "field 'title'");
		target.title = finder.castView(view, R.id.post_item_narrow_title, "field 'title'");
		view = finder.findRequiredView(source, R.id.post_item_narrow_excerpt, "field 'excerpt'");
		target.excerpt = finder.castView(view, R.id.post_item_narrow_excerpt, "field 'excerpt'");
		view = finder.findRequiredView(source, R.id.post_item_narrow_image, "field 'image'");
		target.image = finder.castView(view, R.id.post_item_narrow_image, "field 'image'");
		view = finder.findRequiredView(source, R.id.post_item_narrow_caret_wrapper, "field 'caretWrapper'");
		target.caretWrapper = view;
		view = finder.findRequiredView(source, R.id.post_item_narrow_post_caret, "field 'caretIcon'");
		target.caretIcon = finder.castView(view, R.id.post_item_narrow_post_caret, "field 'caretIcon'");
		view = finder.findRequiredView(source, R.id.post_item_narrow_attribution_small, "field 'smallAttribution'");
		target.smallAttribution = finder.castView(view, R.id.post_item_narrow_attribution_small, "field 'smallAttribution'");
	}

	/**
	 * After this call the target's view fields stay null until bind runs again.
	 */
	@Override public void unbind(T target) {
		target.title = null;
		target.excerpt = null;
		target.image = null;
		target.caretWrapper = null;
		target.caretIcon = null;
		target.smallAttribution = null;
	}
}
