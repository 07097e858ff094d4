/*
 * Red feed card that asks the user to rate the app, with yes, no and support buttons. Yes and no
 * each store the answer as "rate_state" in shared preferences and in the user state, then submit a
 * rate_app usage event carrying how often the card was shown. Yes also opens the configured rating
 * URL, while no animates the question and buttons out and a follow-up text and support link in.
 * Each answer then posts a delayed runnable, RateMeItemView$1 or RateMeItemView$2. Support opens
 * help through HelpshiftHelper.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.HelpshiftHelper;

public class RateMeItemView extends FrameLayout implements ItemContent {
    private FeedItem item;

    @Bind(R.id.rate_me_message) View messageView;
    @Bind(R.id.rate_me_yes_button) View yesButton;
    @Bind(R.id.rate_me_no_button) View noButton;
    @Bind(R.id.rate_me_support_button) FLTextView supportText;
    @Bind(R.id.rate_me_after_top) TextView afterTopTextView;
    @Bind(R.id.rate_me_after_bottom) TextView afterBottomTextView;

    public RateMeItemView(Context context) {
        super(context);
    }

    public RateMeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateMeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // OR-ing in the underline flag keeps the text's other paint flags.
        supportText.setPaintFlags(supportText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.item = item;
        // The item is kept only for getItem; section is not used and the card's content does not
        // change with the item.
        setBackgroundColor(getResources().getColor(R.color.brand_red));
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final View findChildView(int viewType) {
        return null;
    }

    @Override
    public final void setChildClickListener(int viewType, View.OnClickListener listener) {

    }

    @Override
    public final boolean isCollapsible(int viewType) {
        return false;
    }

    @OnClick(R.id.rate_me_yes_button)
    public void rateMe() {
        // The answer is saved both in preferences and on the user state, the same pair of writes
        // noThanks makes with "no".
        FlipboardManager.instance.sharedPreferences.edit().putString("rate_state", "yes").apply();
        FlipboardManager.instance.user.getUserState().setRateState("yes");
        Uri uri = Uri.parse(FlipboardManager.instance.getConfig().AppRatingURL);
        // startActivity throws ActivityNotFoundException if no installed app handles the URL.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));

        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.type, "rate_app");
        event.set(UsageEvent.CommonEventData.target_id, "rate clicked");
        // number_items records rate_me_shown_count, which is 0 when that key was never written.
        int shownCount = FlipboardManager.instance.sharedPreferences.getInt("rate_me_shown_count", 0);
        event.set(UsageEvent.CommonEventData.number_items, shownCount);
        event.submit();
        // The runnable runs one second after the rating screen was started.
        postDelayed(new RateMeItemView$1(this), 1000);
    }

    @OnClick(R.id.rate_me_no_button)
    public void noThanks() {
        FlipboardManager.instance.sharedPreferences.edit().putString("rate_state", "no").apply();
        FlipboardManager.instance.user.getUserState().setRateState("no");

        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.type, "rate_app");
        event.set(UsageEvent.CommonEventData.target_id, "rate denied");
        int shownCount = FlipboardManager.instance.sharedPreferences.getInt("rate_me_shown_count", 0);
        event.set(UsageEvent.CommonEventData.number_items, shownCount);
        event.submit();

        afterTopTextView.setText(getResources().getString(R.string.section_swipe_up_for_more_content));

        // Children are no longer clipped to their bounds, so the sliding views stay drawn while
        // they move.
        setClipChildren(false);
        // Over 400 ms the buttons slide down and the message slides up by their own heights while
        // fading out.
        yesButton.animate().translationY(yesButton.getHeight()).alpha(0).setDuration(400).start();
        noButton.animate().translationY(noButton.getHeight()).alpha(0).setDuration(400).start();
        messageView.animate().translationY(-messageView.getHeight()).alpha(0).setDuration(400).start();
        afterTopTextView.setVisibility(View.VISIBLE);
        supportText.setVisibility(View.VISIBLE);

        // afterTopTextView starts one height lower and supportText one height higher, both
        // transparent, then both slide into place and fade in over the same 400 ms.
        afterTopTextView.setTranslationY(afterTopTextView.getHeight());
        supportText.setTranslationY(-supportText.getHeight());
        afterTopTextView.setAlpha(0f);
        supportText.setAlpha(0f);

        afterTopTextView.animate().alpha(1).translationY(0).setDuration(400).start();
        supportText.animate().alpha(1).translationY(0).setDuration(400).start();

        // The runnable fires as the 400 ms animations end.
        postDelayed(new RateMeItemView$2(this), 400);
    }

    @OnClick(R.id.rate_me_support_button)
    public void support() {
        // The view's context must be an Activity for this cast.
        HelpshiftHelper.showSupport((Activity) getContext(), "layout");
    }
}
