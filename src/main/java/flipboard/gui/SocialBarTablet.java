package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.ViewUtil;
import flipboard.util.Navigator;

/**
 * The bar beside an item on tablets: the item's like and share counts, its toolbar and, for a
 * screen opened from outside the app, a button back to the app. It follows the item's commentary.
 */
public class SocialBarTablet extends LinearLayout implements HasCommentaryItem.CommentaryChangedObserver {

    /**
     * The item shown.
     */
    public FeedItem item;
    /**
     * Its primary item, whose commentary is counted.
     */
    public FeedItem primaryItem;
    /**
     * The service the item is shared on.
     */
    public ConfigService service;
    public Section section;
    public FLToolbar toolbar;
    /**
     * The primary item's original, also followed.
     */
    public FeedItem originalItem;

    public SocialBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bar's counts.
     */
    public void showCounts(SocialBarTablet bar) {
        TextView counts = (TextView) bar.findViewById(R.id.social_bar_counts);
        if (bar.primaryItem != null && bar.primaryItem.commentary != null) {
            int likeCount = bar.primaryItem.commentary.likeCount;
            int shareCount = bar.primaryItem.commentary.shareCount;
            counts.setText(Format.format("%s · %s",
                    getResources().getString(likeCount == 1 ? R.string.liked_this_inline_n_person_format
                            : R.string.liked_this_inline_n_people_format, likeCount),
                    getResources().getString(shareCount == 1 ? R.string.share_inline_format
                            : R.string.shares_inline_format, shareCount)));
        } else {
            counts.setText(null);
        }
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem item, int index) {
        FlipboardManager.instance.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCounts(SocialBarTablet.this);
            }
        });
    }

    /**
     * Opens the section the app was left from.
     */
    public static class BackToFlipboardListener implements View.OnClickListener {
        final SocialBarTablet bar;
        final Section originSection;
        final String navFrom;

        public BackToFlipboardListener(SocialBarTablet bar, Section originSection, String navFrom) {
            this.bar = bar;
            this.originSection = originSection;
            this.navFrom = navFrom;
        }

        @Override
        public void onClick(View view) {
            Navigator.navigate(ViewUtil.getActivity(bar.getContext()), originSection, navFrom);
        }
    }
}
