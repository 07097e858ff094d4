/*
 * Feeds a RecyclerView with one header row describing the shared feed item, followed by one row
 * per CommentItem in comments, so adapter position p maps to comments index p - 1. The constructor
 * seeds the list with a caption row built from the item's own text, and $2 appends converted
 * commentary. The public mutedAuthors list is what the $3 filter checks. Row taps open an options
 * menu whose choices end in the static helpers here, which send remove, flag or block requests on
 * the io scheduler, tied to commentsView's lifecycle, and adjust the list.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.CommentsViewGlobal;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.gui.section.ItemFinder;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FLObject;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapObjectResult;
import flipboard.model.UserState;
import flipboard.service.CommentaryFetcher;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.ViewUtil;
import flipboard.toolbox.subscribers.NoOpSubscriber;
import flipboard.util.DrawableUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageLoader;
import flipboard.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class GlobalCommentaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The section the feed item is shown in; it is passed to flag requests, header links and the
     * social info screen.
     */
    final Section section;
    final FeedItem feedItem;
    /**
     * Rows below the header, in display order; when the caption exists it is element 0, and so
     * adapter position 1.
     */
    public final List<CommentItem> comments;
    /**
     * Null means nothing is filtered by the $3 predicate; entries match comments on
     * authorUsername.
     */
    public List<UserState.MutedAuthor> mutedAuthors;
    String flagInappropriateText;
    String removeCommentText;
    /**
     * A format string filled with the comment author's display name when the block option is
     * listed.
     */
    String blockUserText;
    /**
     * Provides lifecycle binding for requests, a context for resources and the clipboard, and the
     * reload after a removal.
     */
    CommentsViewGlobal commentsView;

    private final LayoutInflater inflater;

    /**
     * Asks the server to delete a comment, keyed by the feed item's social id and the comment id.
     * The call runs on the io scheduler and delivers on the main thread, because $7 edits the list
     * and notifies the adapter. Binding to commentsView ties the subscription to that view's
     * lifecycle. The local row is removed only on success.
     */
    static void removeComment(GlobalCommentaryAdapter adapter, FlipboardActivity activity, CommentItem item) {
        CommentaryFetcher.client().removeComment(adapter.feedItem.getSocialId(), item.id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.<FlapObjectResult<FLObject>>bindView(adapter.commentsView))
                .subscribe(new GlobalCommentaryAdapter$7(adapter, activity, item));
    }

    /**
     * Reports a comment and hides its author locally. The report runs on the io scheduler and its
     * outcome goes to a NoOpSubscriber. Muting and pruning the list happen straight away on the
     * calling thread, without waiting for the server.
     */
    static void flagComment(GlobalCommentaryAdapter adapter, CommentItem item) {
        CommentaryFetcher.flag(adapter.section, adapter.feedItem, item.id, "reportComment").subscribeOn(Schedulers.io())
                .compose(RxLifecycleAndroid.<FlapObjectResult<FLObject>>bindView(adapter.commentsView)).subscribe(new NoOpSubscriber());
        // The mute entry copies username, display name and service from the comment; the username
        // is what the muted-author filter compares.
        UserState.MutedAuthor mutedAuthor = new UserState.MutedAuthor();
        mutedAuthor.authorUsername = item.authorUsername;
        mutedAuthor.authorDisplayName = item.authorDisplayName;
        mutedAuthor.serviceName = item.service;
        FlipboardManager.instance.user.muteAuthors(Collections.singletonList(mutedAuthor), null);
        String otherUserId = item.userId;
        // Pruning walks the feed item's commentary list rather than comments. Observable.from with
        // no scheduler emits synchronously, so each matching entry's id is removed from the rows,
        // and $4 notifies once, all before flagComment returns. When the feed item has no
        // commentary, nothing is pruned.
        if (adapter.feedItem.commentary != null) {
            // Drop the flagged user's comments from the list
            Observable.from(adapter.feedItem.commentary.commentary).filter(new GlobalCommentaryAdapter$5(adapter, otherUserId))
                    .subscribe(new GlobalCommentaryAdapter$4(adapter));
        }
    }

    /**
     * Builds and shows the options menu for one comment row. Options come in the fixed order
     * remove, block, flag, copy, each present one taking the next free index. For example,
     * canDelete false with canBlock and canFlag true gives block 0, flag 1, copy 2 and removeIndex
     * -1. Those indexes go to $6, so a chosen position maps back to its action.
     */
    static boolean showCommentOptions(GlobalCommentaryAdapter adapter, GlobalCommentaryAdapter$CommentHolder commentHolder) {
        CommentItem comment = commentHolder.comment;

        int actionCount = 0;
        actionCount += comment.canDelete ? 1 : 0;
        actionCount += comment.canBlock ? 1 : 0;
        actionCount += comment.canFlag ? 1 : 0;
        // Copy is always offered, so actionCount is at least 1 and options is never empty.
        actionCount += 1;

        CharSequence options[] = new CharSequence[actionCount];

        int index = 0;

        int removeIndex = -1;
        if (comment.canDelete) {
            removeIndex = index++;
            options[removeIndex] = adapter.removeCommentText;
        }

        int blockIndex = -1;
        if (comment.canBlock) {
            blockIndex = index++;
            // Fills blockUserText with the author's display name, so the entry names the user.
            options[blockIndex] = Format.format(adapter.blockUserText, comment.authorDisplayName);
        }

        int flagIndex = -1;
        if (comment.canFlag) {
            flagIndex = index++;
            options[flagIndex] = adapter.flagInappropriateText;
        }

        int copyIndex = index;
        options[copyIndex] = adapter.commentsView.getResources().getString(R.string.copy_button);

        // The row's context must resolve to a FlipboardActivity, or the cast fails. The activity
        // is also kept for the confirmation dialogs and the removal error toast.
        FlipboardActivity activity = (FlipboardActivity) ViewUtil.getActivity(commentHolder.itemView.getContext());
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.items = options;
        dialog.listener = new GlobalCommentaryAdapter$6(adapter, flagIndex, commentHolder, activity, removeIndex,
                blockIndex, copyIndex);
        dialog.show(activity, "comment_options");
        return actionCount != 0;
    }

    /**
     * Sends a block request for the comment's user id under service "flipboard" on the io
     * scheduler. The result is ignored, and unlike flagComment it removes no rows.
     */
    static void blockAuthor(GlobalCommentaryAdapter adapter, CommentItem item) {
        CommentaryFetcher.client().block(Collections.singletonList(item.userId), "flipboard").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.<FlapObjectResult<FLObject>>bindView(adapter.commentsView))
                .subscribe(new NoOpSubscriber());
    }

    /**
     * Caches the inflater and the menu strings from context, turns on stable ids, and adds a
     * caption row when the feed item has visible plain text.
     */
    public GlobalCommentaryAdapter(CommentsViewGlobal view, Context context, Section s, FeedItem i) {
        commentsView = view;
        inflater = LayoutInflater.from(context);
        section = s;
        feedItem = i;
        flagInappropriateText = context.getResources().getString(R.string.flag_inappropriate);
        removeCommentText = context.getResources().getString(R.string.action_sheet_remove_comment);
        blockUserText = context.getResources().getString(R.string.block_user_with_name);
        // Must run before the adapter gets observers; RecyclerView rejects this change once the
        // adapter is attached.
        setHasStableIds(true);
        comments = new ArrayList<CommentItem>();
        String attribution = i.getPlainText();
        // The caption is skipped when hideCaptionInAttribution is set or the plain text is null or
        // empty; in that case comments starts out empty.
        if (!i.hideCaptionInAttribution && attribution != null && attribution.length() > 0) {
            CommentItem item = new CommentItem();
            // Marked as an author row, so onBindViewHolder gives it the tinted bubble and white
            // text.
            item.isAuthor = true;
            item.isCaption = true;
            item.service = i.service;
            item.authorImage = ItemFinder.getAuthorImage(i.authorImage, item.service);
            item.authorUsername = i.authorUsername;
            item.userId = i.userid;
            item.id = i.id;
            item.text = attribution;
            item.sectionLinks = i.sectionLinks;
            item.authorDisplayName = i.authorDisplayName;
            // Scaled by 1000, as commentary dates are in $2, using long arithmetic so the value
            // cannot wrap.
            item.dateCreatedMillis = i.dateCreated * 1000L;
            item.authorSectionLink = i.getAuthorSectionLink();
            // With all three permissions false the caption row is not clickable and never opens
            // the options menu.
            item.canDelete = false;
            item.canFlag = false;
            item.canBlock = false;
            comments.add(item);
        }
    }

    // Position 0 is the header, every other position is a comment
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 0:
                // attachToRoot false lets RecyclerView add the view itself while the parent still
                // supplies its layout params.
                view = inflater.inflate(R.layout.comments_header_view, parent, false);
                holder = new GlobalCommentaryAdapter$HeaderHolder(this, view);
                break;
            // Every type other than 0 gets a comment row, matching the 1 returned by
            // getItemViewType.
            default:
                view = inflater.inflate(R.layout.comment_view, parent, false);
                holder = new GlobalCommentaryAdapter$CommentHolder(this, view);
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:

                GlobalCommentaryAdapter$HeaderHolder headerHolder = (GlobalCommentaryAdapter$HeaderHolder) holder;
                Resources res = holder.itemView.getResources();
                Section section = this.section;
                FeedItem feedItem = this.feedItem;
                // Stored on the holder so its click handler builds the social info intent for this
                // same section and item.
                headerHolder.section = section;
                headerHolder.feedItem = feedItem;
                CharSequence text = null;

                // Author
                FeedSectionLink authorLink = feedItem.getAuthorSectionLink();
                CharSequence author = null;
                // With no author link, author stays null and the title falls back to the topic
                // line alone, or to nothing.
                if (authorLink != null) {
                    String smartByline = Format.format(holder.itemView.getResources()
                            .getString(R.string.toc_magazine_byline), authorLink.title);
                    author = FLTextUtil.linkify(smartByline, Collections.singletonList(authorLink),
                            section, feedItem.flintAd, "socialCard", false);
                }

                int linkColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.link_blue);
                CharSequence topic = ItemFinder.getFlippedInLink(feedItem, section, "socialCard", linkColor, false, false);
                if (!TextUtils.isEmpty(topic)) {
                    // Joins the flipped-in label, topic T and byline B with spaces into "label T
                    // B", or "label T" when there is no byline. Without a topic the title is just
                    // the byline, and a null byline leaves the title empty.
                    text = author != null ? TextUtils.concat(res.getString(R.string.social_flipped_in_header), " ", topic, " ", author)
                            : TextUtils.concat(res.getString(R.string.social_flipped_in_header), " ", topic);
                } else {
                    text = author;
                }
                headerHolder.title.setText(text);
                // LinkMovementMethod makes the spans produced by linkify respond to taps.
                headerHolder.title.setMovementMethod(LinkMovementMethod.getInstance());

                // Reason
                CharSequence reason = ItemFinder.getReasonText(feedItem, section, "socialCard", false);
                // A null or empty reason removes the view entirely, so it takes up no space.
                if (TextUtils.isEmpty(reason)) {
                    headerHolder.reason.setVisibility(View.GONE);
                } else {
                    headerHolder.reason.setVisibility(View.VISIBLE);
                    headerHolder.reason.setText(reason);
                }

                // Social buttons
                CharSequence likeText;
                // Without commentary the whole button strip is hidden, both counts included.
                if (feedItem.commentary != null) {
                    headerHolder.socialButtons.setVisibility(View.VISIBLE);
                    int likeCount = feedItem.commentary.likeCount;
                    int shareCount = feedItem.commentary.shareCount;

                    if (likeCount == 0) {
                        headerHolder.likes.setVisibility(View.GONE);
                    } else {
                        headerHolder.likes.setVisibility(View.VISIBLE);
                        // The singular format is used for exactly one like and the plural
                        // otherwise: 1 picks the person format, 5 the people format.
                        int resId = likeCount == 1 ? R.string.liked_this_inline_n_person_format
                                : R.string.liked_this_inline_n_people_format;
                        likeText = "♡ " + Format.format(res.getString(resId), likeCount);
                        headerHolder.likes.setText(likeText);
                    }
                    // Reflips are hidden while social features are off, even if shares exist.
                    if (FlipboardManager.isSocialDisabled() || shareCount == 0) {
                        headerHolder.reflips.setVisibility(View.GONE);
                    } else {
                        headerHolder.reflips.setVisibility(View.VISIBLE);
                        ConfigService service = FlipboardManager.instance.getConfigService(feedItem.service);
                        String shareString = shareCount == 1
                                ? service.singularShareItemString()
                                : service.pluralShareItemString();
                        StringBuilder sb = new StringBuilder();
                        // This relies on the likes visibility set just above: "+ " goes before the
                        // share count only when a like count is shown. For example, 2 likes and 3
                        // shares give "+ 3 " followed by the plural share string, while 0 likes
                        // gives "3 " followed by it.
                        if (headerHolder.likes.getVisibility() == View.VISIBLE) {
                            sb.append("+ ");
                        }
                        sb.append(Format.format("%d " + shareString, shareCount));
                        headerHolder.reflips.setText(sb.toString());
                    }
                    // Each count button is tappable only when its count is non-zero.
                    headerHolder.likes.setClickable(likeCount == 0 ? false : true);
                    headerHolder.reflips.setClickable(shareCount == 0 ? false : true);
                } else {
                    headerHolder.socialButtons.setVisibility(View.GONE);
                }
                return;
            default:
                GlobalCommentaryAdapter$CommentHolder commentHolder = (GlobalCommentaryAdapter$CommentHolder) holder;
                // Skips past the header, so position 1 reads comments[0].
                CommentItem item = comments.get(position - 1);
                commentHolder.comment = item;
                Context context = commentHolder.itemView.getContext();

                // Name and timestamp
                commentHolder.name.setText(Format.format(commentHolder.authorAndTimestampFormat, item.authorDisplayName,
                        TimeUtil.formatTime(context, item.dateCreatedMillis, true)));

                // Icons
                int bgColor = ItemFinder.getAvatarColor(item.authorDisplayName.hashCode());
                // The avatar color comes from the display name's hash, so a given name always gets
                // the same color. The placeholder built with it shows while the image loads, or on
                // its own when there is no image URL.
                Drawable defaultDrawable = ItemFinder.getAvatarPlaceholder(commentHolder.itemView.getContext(),
                        item.authorDisplayName, commentHolder.avatarSize, bgColor);
                if (!TextUtils.isEmpty(item.authorImage)) {
                    ImageLoader.with(context).load(item.authorImage)
                            .placeholder(defaultDrawable)
                            .into(commentHolder.avatar);
                } else {
                    commentHolder.avatar.setImageDrawable(defaultDrawable);
                }
                // With social features off, avatar taps are turned off so no author section opens.
                if (FlipboardManager.isSocialDisabled()) {
                    commentHolder.avatar.setClickable(false);
                }

                // Body
                commentHolder.body.setText(FLTextUtil.linkify(item.text, item.sectionLinks, null, null, "sectionLink",
                        item.isAuthor));
                // The bubble is tinted per row: author rows take the avatar color and the rest the
                // default gray, with white or black text to match.
                Drawable bg = ContextCompat.getDrawable(context, R.drawable.comment_bubble);
                int bgBubbleColor = item.isAuthor ? bgColor : commentHolder.commentDefaultBackgroundColor;
                DrawableUtil.tint(bg, bgBubbleColor);
                ViewUtil.setBackground(commentHolder.bodyContainer, bg);
                commentHolder.body.setTextColor(item.isAuthor ? Color.WHITE : commentHolder.commentTextColorBlack);

                // Overflow button
                commentHolder.itemView.setClickable(item.canDelete || item.canFlag || item.canBlock);
                // The tinted overflow icon is set on every row, whether or not the row has
                // actions.
                Drawable overflowIcon = DrawableUtil.tint(context.getResources().getDrawable(R.drawable.actionbar_overflow),
                        commentHolder.overflowColor);
                commentHolder.overflowIcon.setImageDrawable(overflowIcon);
                // A recycled holder may still carry a listener from an earlier row, so rows
                // without actions clear it. The check reads the clickable state set just above.
                if (commentHolder.itemView.isClickable()) {
                    commentHolder.itemView.setOnClickListener(new GlobalCommentaryAdapter$1(this, commentHolder));
                } else {
                    commentHolder.itemView.setOnClickListener(null);
                }
        }
    }

    @Override
    public final int getItemCount() {
        // One extra position for the header, so an empty list still shows the header alone.
        return comments.size() + 1;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the adapter positions, header included, so the header's id is 0.
        return position;
    }
}
