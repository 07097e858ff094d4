/*
 * Binds a HeaderHolder to the header layout by looking up its five required views by id and
 * casting them to the field types. It then attaches debounced click listeners to the likes and
 * reflips buttons. A missing or wrongly typed view stops the bind with an error naming the field.
 */
package flipboard.gui.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

public class GlobalCommentaryAdapter$HeaderHolder$$ViewBinder<T extends GlobalCommentaryAdapter$HeaderHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object source) {
        t.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comments_header_description,
                "field 'title'"), R.id.comments_header_description, "field 'title'");
        t.reason = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.comments_header_reason,
                "field 'reason'"), R.id.comments_header_reason, "field 'reason'");
        View view = (View) finder.findRequiredView(source, R.id.comments_header_likes_button,
                "field 'likes' and method 'onClick'");
        t.likes = (TextView) finder.castView(view, R.id.comments_header_likes_button, "field 'likes'");
        // The two buttons get separate listener objects, but both end in the same onClick, which
        // branches on the view id.
        view.setOnClickListener(new GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$1(this, t));
        View view1 = (View) finder.findRequiredView(source, R.id.comments_header_reflips_button,
                "field 'reflips' and method 'onClick'");
        t.reflips = (TextView) finder.castView(view1, R.id.comments_header_reflips_button, "field 'reflips'");
        view1.setOnClickListener(new GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$2(this, t));
        t.socialButtons = (View) finder.findRequiredView(source, R.id.comments_header_social_buttons,
                "field 'socialButtons'");
    }

    @Override
    public void unbind(T t) {
        // Nulls every view field set in bind; the holder's section and feedItem are left as they
        // were.
        t.title = null;
        t.reason = null;
        t.likes = null;
        t.reflips = null;
        t.socialButtons = null;
    }
}
