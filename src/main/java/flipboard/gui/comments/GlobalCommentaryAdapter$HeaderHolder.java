/*
 * Holder for the single header row. Butter Knife binds the title, reason, like and reflip views in
 * the constructor, and onBindViewHolder stores the section and feed item on it. Tapping either
 * count button starts the social info screen for that item.
 */
package flipboard.gui.comments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.activities.SocialInfoFragment;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class GlobalCommentaryAdapter$HeaderHolder extends RecyclerView.ViewHolder {

    final GlobalCommentaryAdapter adapter;
    /**
     * Set by onBindViewHolder and passed to SocialInfoFragment on a tap; it stays null until the
     * first bind.
     */
    FeedItem feedItem;
    Section section;
    @Bind(R.id.comments_header_likes_button)
    TextView likes;
    @Bind(R.id.comments_header_reason)
    TextView reason;
    @Bind(R.id.comments_header_reflips_button)
    TextView reflips;
    @Bind(R.id.comments_header_social_buttons)
    View socialButtons;
    @Bind(R.id.comments_header_description)
    TextView title;

    public GlobalCommentaryAdapter$HeaderHolder(GlobalCommentaryAdapter globalCommentaryAdapter, View view) {
        super(view);
        adapter = globalCommentaryAdapter;
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.comments_header_likes_button, R.id.comments_header_reflips_button})
    public void onClick(View view) {
        // Any id other than the likes button, which here can only be the reflips button, maps to
        // "shares".
        String socialType = view.getId() == R.id.comments_header_likes_button ? "likes" : "shares";
        Intent intent = SocialInfoFragment.createIntent(view.getContext(), socialType, section, feedItem);
        view.getContext().startActivity(intent);
    }
}
