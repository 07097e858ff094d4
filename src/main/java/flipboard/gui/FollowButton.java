/*
 * Keeps one link's follow state in step on screen and on the server by updating optimistically. A
 * tap writes the new state into the link model and swaps the label at once. It then sends the
 * request on an IO thread and handles the answer on the main thread. The two labels share one
 * frame, and show() keeps exactly one of them visible. setSectionLink must be called before the
 * first tap, because follow reads the link field.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapObjectResult;
import flipboard.service.ApiProvider;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Follows or unfollows the user of a link through the server: shows "Follow" while the current
 * user doesn't follow them, "Following" while they do; a tap on either switches, and a refused
 * or failed call switches back.
 */
public class FollowButton extends FrameLayout {

    /**
     * Stacked in the same frame; visibility alone decides which one the user sees, so both exist
     * for the button's whole life.
     */
    public final TextView followView;
    public final TextView followingView;
    private FeedSectionLink link;
    private String from;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        followView = addButton(R.string.follow_button, true);
        followingView = addButton(R.string.following_button, false);
    }

    private TextView addButton(int textRes, final boolean follow) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(follow);
            }
        });
        addView(button);
        return button;
    }

    public void setInverted(boolean inverted) {
        int color = getResources().getColor(inverted ? R.color.white : R.color.follow_button_text);
        followView.setTextColor(color);
        followingView.setTextColor(color);
    }

    /**
     * The link must be non-null, since its flag is read here at once; later taps write back into
     * this same object.
     */
    public void setSectionLink(FeedSectionLink link) {
        this.link = link;
        show(link.isFollowingAuthor);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void show(boolean following) {
        followView.setVisibility(following ? GONE : VISIBLE);
        followingView.setVisibility(following ? VISIBLE : GONE);
    }

    private void follow(final boolean follow) {
        // Captured so the answer updates the link that was tapped, even if setSectionLink has
        // switched the button to another link meanwhile.
        final FeedSectionLink followed = link;
        followed.isFollowingAuthor = follow;
        show(follow);
        ApiProvider.client().follow(followed.userID, follow, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FlapObjectResult<FLObject>>() {
                    @Override
                    public void onNext(FlapObjectResult<FLObject> result) {
                        // A reply that arrives but reports no success takes the same rollback path
                        // as a network error.
                        if (!result.success) {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The captured model is always rolled back, but the labels change only
                        // while the button still shows that link, so a recycled button isn't
                        // redrawn with another user's state.
                        followed.isFollowingAuthor = !follow;
                        if (link == followed) {
                            show(!follow);
                        }
                    }
                });
    }
}
