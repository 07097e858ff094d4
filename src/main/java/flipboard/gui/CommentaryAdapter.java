/*
 * Feeds a RecyclerView with one header row followed by the rows held in the comments list, which
 * other code fills directly. View type 0 maps to the header holder and type 1 to a comment holder,
 * so creation and binding branch on the same position-0 rule. The header is bound from the fixed
 * feed item and section, and each comment row from one CommentRowData.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.R;
import flipboard.gui.section.ItemFinder;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.TimeUtil;

/**
 * The classic comment list: position 0 is a header with the item's title and its like and share
 * counts, positions 1..n are comments.get(position - 1).
 */
public class CommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible so that code appending comments can add rows and then notify this adapter;
     * the adapter only reads it.
     */
    final List<CommentRowData> comments = new ArrayList<>();
    private final Section section;
    private final FeedItem feedItem;
    private final LayoutInflater inflater;

    public CommentaryAdapter(CommentsView view, Context context, Section section, FeedItem feedItem) {
        this.section = section;
        this.feedItem = feedItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // All positions after the header share type 1, so comment holders are recycled among each
        // other and never used as a header.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CommentsView$HeaderHolder(inflater.inflate(R.layout.comments_header_view, parent, false));
        }
        return new CommentsView$CommentHolder(inflater.inflate(R.layout.comment_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Resources res = holder.itemView.getResources();
        if (position == 0) {
            CommentsView$HeaderHolder header = (CommentsView$HeaderHolder) holder;
            header.feedItem = feedItem;
            header.section = section;
            header.title.setText(feedItem.title);
            header.reason.setVisibility(View.GONE);
            // A missing commentary counts as zero likes and zero shares, which hides the whole
            // social button strip below.
            int likeCount = feedItem.commentary != null ? feedItem.commentary.likeCount : 0;
            int shareCount = feedItem.commentary != null ? feedItem.commentary.shareCount : 0;
            header.socialButtons.setVisibility(likeCount + shareCount > 0 ? View.VISIBLE : View.GONE);
            header.likes.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
            // The singular format is chosen only for exactly 1. For example, 3 likes fill the
            // plural format with 3, and 0 likes also pick the plural, though that view is already
            // gone.
            header.likes.setText(Format.format(res.getString(likeCount == 1 ? R.string.liked_this_inline_n_person_format
                    : R.string.liked_this_inline_n_people_format), likeCount));
            header.reflips.setVisibility(shareCount > 0 ? View.VISIBLE : View.GONE);
            header.reflips.setText(Format.format(res.getString(shareCount == 1 ? R.string.share_inline_format
                    : R.string.shares_inline_format), shareCount));
            return;
        }
        CommentsView$CommentHolder row = (CommentsView$CommentHolder) holder;
        // Shifted by one for the header, so position 1 shows comments.get(0).
        CommentRowData comment = comments.get(position - 1);
        row.commentData = comment;
        row.name.setText(Format.format(row.authorAndTimestampFormat, comment.authorName,
                TimeUtil.formatTime(row.itemView.getContext(), comment.timestamp, true)));
        row.body.setText(comment.text);
        // Colour, background and overflow visibility are reset on every bind because a holder may
        // have shown another row before.
        row.body.setTextColor(row.commentTextColorBlack);
        row.bodyContainer.setBackgroundColor(row.commentDefaultBackgroundColor);
        // String.valueOf turns a null author name into "null" so hashCode cannot throw, and the
        // same name always gets the same avatar colour.
        row.avatar.setImageDrawable(ItemFinder.getAvatarPlaceholder(row.itemView.getContext(), comment.authorName, row.avatarSize,
                ItemFinder.getAvatarColor(String.valueOf(comment.authorName).hashCode())));
        row.overflowIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // One more than the comment count, so an empty comment list still shows the header.
        return comments.size() + 1;
    }
}
