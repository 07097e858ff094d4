/*
 * Fills a RateMeItemView's six view fields from source and attaches a click listener for each of
 * the three actions; unbind drops the field references again.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;

/**
 * Binds the rate-me card's views; yes goes to rateMe, no to noThanks and the support link to
 * support.
 */
public class RateMeItemView$$ViewBinder<T extends RateMeItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // messageView is a plain View field, so the found view is stored without a cast.
        target.messageView = finder.findRequiredView(source, R.id.rate_me_message, "field 'messageView'");
        // The description names both field and method so an absent id reports everything that
        // depends on it.
        view = finder.findRequiredView(source, R.id.rate_me_yes_button, "field 'yesButton' and method 'rateMe'");
        target.yesButton = view;
        view.setOnClickListener(new RateMeItemView$$ViewBinder$1(this, target));
        view = finder.findRequiredView(source, R.id.rate_me_no_button, "field 'noButton' and method 'noThanks'");
        target.noButton = view;
        view.setOnClickListener(new RateMeItemView$$ViewBinder$2(this, target));
        view = finder.findRequiredView(source, R.id.rate_me_support_button, "field 'supportText' and method 'support'");
        // The field is an FLTextView, so castView fails with the field name if the layout holds
        // another kind of view.
        target.supportText = finder.<FLTextView>castView(view, R.id.rate_me_support_button, "field 'supportText'");
        // The listener goes on the same view object just stored as supportText.
        view.setOnClickListener(new RateMeItemView$$ViewBinder$3(this, target));
        view = finder.findRequiredView(source, R.id.rate_me_after_top, "field 'afterTopTextView'");
        target.afterTopTextView = finder.<TextView>castView(view, R.id.rate_me_after_top, "field 'afterTopTextView'");
        view = finder.findRequiredView(source, R.id.rate_me_after_bottom, "field 'afterBottomTextView'");
        target.afterBottomTextView = finder.<TextView>castView(view, R.id.rate_me_after_bottom, "field 'afterBottomTextView'");
    }

    /**
     * Only the fields are cleared; the listeners stay on the views and still hold the target.
     */
    @Override public void unbind(T target) {
        target.messageView = null;
        target.yesButton = null;
        target.noButton = null;
        target.supportText = null;
        target.afterTopTextView = null;
        target.afterBottomTextView = null;
    }
}
