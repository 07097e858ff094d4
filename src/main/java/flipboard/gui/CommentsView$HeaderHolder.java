/*
 * Holds the header row of the comment list: the title, the reason, and the likes and reflips
 * buttons, all bound by ButterKnife. Tapping either button opens the social info screen for
 * feedItem in section. Both plain fields must be filled before a tap, because onClick passes them
 * on unchecked.
 */
package flipboard.gui;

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

public class CommentsView$HeaderHolder extends RecyclerView.ViewHolder {
    FeedItem feedItem;
    Section section;
    @Bind({R.id.comments_header_social_buttons}) View socialButtons;
    @Bind({R.id.comments_header_description}) TextView title;
    @Bind({R.id.comments_header_reason}) TextView reason;
    @Bind({R.id.comments_header_likes_button}) TextView likes;
    @Bind({R.id.comments_header_reflips_button}) TextView reflips;
    
    public CommentsView$HeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick({R.id.comments_header_likes_button, R.id.comments_header_reflips_button})
    public void onClick(View link) {
        // One handler serves both buttons. The likes button id gives "likes", and any other id
        // (the reflips button) gives "shares".
        boolean likes = link.getId() == R.id.comments_header_likes_button;
        String socialType = likes ? "likes" : "shares";
        Intent intent = SocialInfoFragment.createIntent(link.getContext(), socialType, section, feedItem);
        // The intent is started from the tapped button's own context.
        link.getContext().startActivity(intent);
    }
}
