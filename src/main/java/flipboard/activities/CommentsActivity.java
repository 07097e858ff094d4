/*
 * Shows the comments on one feed item and lets the user post new ones. createIntent packs a
 * section id, item id and source into an intent, and onCreate reads them back to find the section
 * and item. It then picks the config service, sets up the input box and the comment view, and
 * starts loading comments. A user preference decides whether the global or the plain comment view
 * is used, and the posted runnable and the result handler repeat the same check, so all of them
 * must agree. Sending goes through addNewComment, which either asks for login or posts the comment
 * and resets the input.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jakewharton.rxbinding.widget.RxTextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.CommentsView;
import flipboard.gui.CommentsViewGlobal;
import flipboard.gui.FLMentionEditText;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.remoteservice.RemoteSectionService;
import flipboard.service.CommentaryFetcher;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;
import flipboard.toolbox.rx.ActivityLifecycleBinder;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlintAdHelper;
import flipboard.util.FeedItemActions;
import flipboard.util.ShareTextUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class CommentsActivity extends FlipboardActivity {
    /**
     * Its id decides which account must exist before posting, and it may be replaced after a
     * successful login.
     */
    ConfigService service;
    Section section;
    FeedItem item;
    String itemId;
    /**
     * The item that comments are shown for and posted to, taken from item via getPrimaryItem.
     */
    FeedItem primaryItem;
    @Bind(R.id.comments_view)
    CommentsView commentsView;
    @Bind(R.id.comments_view_global)
    CommentsViewGlobal commentsViewGlobal;
    @Bind(R.id.comments_bottomsheet)
    BottomSheetLayout bottomsheet;
    @Bind(R.id.comments_input_container)
    View inputContainer;
    @Bind(R.id.comments_input)
    FLMentionEditText input;
    @Bind(R.id.comments_input_fab)
    FloatingActionButton fab;
    @BindDimen(R.dimen.container_margin)
    int containerMargin;
    @BindDimen(R.dimen.action_bar_height)
    int actionbarSize;

    /**
     * The extra keys written here must match the ones onCreate reads. Section and item must be
     * non-null, since their ids are read directly.
     */
    public static Intent createIntent(Context context, Section section, FeedItem item, String source) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("sid", section.meta.remoteid);
        intent.putExtra("item_id_string", item.getIdString());
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Reads the shared preference on every call and defaults to false, so the plain comments view
     * is used unless the preference is set.
     */
    public static boolean isGlobalCommentsEnabled() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_show_global_commentary", false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBehaviorEnabled = false;
        setContentView(R.layout.comments_screen);
        ButterKnife.bind(this);

        setupWindow();
        String sid = getIntent().getStringExtra("sid");
        // The section lookup falls through three steps: the user's own sections, then a remote
        // fetch, then a new minimal section that is also added to the user. A non-null id
        // therefore always ends with a section.
        if (sid != null) {
            section = flipboardManager.user.findSection(sid);
            if (section == null) {
                section = RemoteSectionService.fetchSection(sid);
            }
            if (section == null) {
                // fall back to a minimal section with the section id as the identifier
                section = new Section(sid, null, "flipboard", null, false);
                FlipboardManager.instance.user.addSection(section);
            }
        }
        itemId = getIntent().getStringExtra("item_id_string");
        // Without an item id or a section there is nothing to look up, so item stays null and the
        // activity finishes below.
        if (itemId != null && section != null) {
            item = section.findItemById(itemId);
            item = FeedItemHelper.resolveItem(item);
        }
        // Finishing here skips all of the setup below, so no view or field beyond this point is
        // touched when the item or section is missing.
        if (item == null || section == null) {
            finish();
        } else {
            primaryItem = item.getPrimaryItem();
            // Items with social context or from Google Reader use the config of the primary item's
            // own service, and all others use the "flipboard" service. The comment views below
            // repeat the same rule.
            if (item.hasSocialContext() || item.isGoogleReaderItem()) {
                service = FlipboardManager.instance.getConfigService(primaryItem.service);
            } else {
                service = FlipboardManager.instance.getConfigService("flipboard");
            }

            // Set up the comments input box
            if (primaryItem.canReply) {
                // The input's height is only known after layout, so the margin is set in a posted
                // runnable. For example, a 120 px input with a 16 px container margin lifts the
                // sheet's bottom by 136 px, which keeps the comments clear of the input.
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        int inputHeight = input.getMeasuredHeight();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomsheet.getLayoutParams();
                        params.bottomMargin = inputHeight + containerMargin;
                        bottomsheet.setLayoutParams(params);
                    }
                });
                input.setService(primaryItem.service);
                prepareInput();
            } else {
                // Items that cannot be replied to get no input box, and GONE also removes it from
                // the layout.
                inputContainer.setVisibility(View.GONE);
            }

            // Set up the comments view
            if (FlipboardApplication.instance.isPhoneMode()) {
                // In phone mode a fresh comment view is inflated and replaces the bound one in its
                // field. The setup below therefore configures the inflated view, which the bottom
                // sheet then shows.
                if (isGlobalCommentsEnabled()) {
                    commentsViewGlobal = (CommentsViewGlobal) getLayoutInflater().inflate(R.layout.comments_view_global, bottomsheet, false);
                } else {
                    commentsView = (CommentsView) getLayoutInflater().inflate(R.layout.comments_view, bottomsheet, false);
                }
                // The sheet peeks at two thirds of the screen height, for example 1280 px on a
                // 1920 px screen.
                bottomsheet.setPeekSheetTranslation(ViewUtil.getScreenHeight() * 2 / 3);
                bottomsheet.setShouldDimContentView(true);
                // At first the input is INVISIBLE rather than GONE and the button is fully
                // transparent, so both keep their place in the layout.
                inputContainer.setVisibility(View.INVISIBLE);
                fab.setAlpha(0f);
                // Showing the sheet is posted so that it runs after the sheet has been laid out.
                bottomsheet.post(new CommentsActivity$4(this));
                bottomsheet.addOnSheetStateChangeListener(new CommentsActivity$5(this));
            }
            input.setItemReplyingTo(primaryItem);

            // Only the view chosen by the setting gets a section, item and service and starts
            // loading, while the other view stays as bound.
            if (isGlobalCommentsEnabled()) {
                commentsViewGlobal.section = section;
                commentsViewGlobal.feedItem = primaryItem;
                // The view registers as an observer of the primary item.
                commentsViewGlobal.feedItem.addObserver(commentsViewGlobal);
                if (primaryItem.hasSocialContext() || primaryItem.isGoogleReaderItem()) {
                    commentsViewGlobal.configService = FlipboardManager.instance.getConfigService(primaryItem.service);
                } else {
                    commentsViewGlobal.configService = FlipboardManager.instance.getConfigService("flipboard");
                }
                commentsViewGlobal.loadComments(false);
                // The list passed in here is scrolled to its last comment whenever the input box
                // changes size.
                setupInputLayoutListener(commentsViewGlobal.getList());
            } else {
                commentsView.section = section;
                commentsView.feedItem = primaryItem;
                commentsView.feedItem.addObserver(commentsView);
                if (primaryItem.hasSocialContext() || primaryItem.isGoogleReaderItem()) {
                    commentsView.configService = FlipboardManager.instance.getConfigService(primaryItem.service);
                } else {
                    commentsView.configService = FlipboardManager.instance.getConfigService("flipboard");
                }
                commentsView.loadComments(false);
                setupInputLayoutListener(commentsView.getList());
            }

            String source = getIntent().getStringExtra("source");
            // One usage event per opening records where the screen was opened from, taken from the
            // source extra.
            FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.social_card_view, section, primaryItem, null)
                    .set(UsageEvent.CommonEventData.nav_from, source)
                    .submit();

            AccelerateInterpolator interpolator = new AccelerateInterpolator();

            // Input text changes are mapped, consecutive repeats are dropped, and the subscription
            // ends when the activity is destroyed.
            RxTextView.textChanges(input)
                    .map(new CommentsActivity$3(this))
                    .distinctUntilChanged()
                    .compose(ActivityLifecycleBinder.bindUntilDestroy(this))
                    .subscribe(new CommentsActivity$2(this, interpolator));
        }
    }

    /**
     * Resets the input for a new comment: it hides the keyboard, drops mentions and clears the
     * text. If the service enables default share text, it then fills in the item's share text with
     * the cursor at its end. It runs at setup and after each send.
     */
    private void prepareInput() {
        ViewUtil.hideSoftKeyboard(this);
        input.resetMentions();
        Editable text = input.getText();
        if (text != null) {
            text.clear();
        }
        if (service.defaultShareTextEnabled) {
            String quote = ShareTextUtil.getShareText(primaryItem);
            input.setText(quote);
            input.setSelection(quote.length());
        }
    }

    /**
     * Adjusts the input's bottom padding when comment box will have extra lines because the inputs and buttons within it has become larger than its initial size
     */
    private void setupInputLayoutListener(final RecyclerView list) {
        // The padding is captured once, so each layout change sets it from this base instead of
        // adding to the last value.
        final int initialPaddingBottom = inputContainer.getPaddingBottom();
        inputContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is the shift of the bottom edge. For example, 420 - 380 sets the
                        // padding to the initial value plus 40. A zero shift leaves the padding
                        // alone, and so does the first layout, which has no earlier edge.
                        int bottomShift = bottom - oldBottom;
                        if (bottomShift != 0 && oldBottom != 0) {
                            inputContainer.setPadding(inputContainer.getPaddingLeft(), inputContainer.getPaddingTop(), inputContainer.getPaddingRight(),
                                    initialPaddingBottom + Math.abs(bottomShift));
                        }

                        // Scrolling targets the last position only when the list has an adapter
                        // with at least one item, because an empty list would give position -1.
                        if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public final String getUsageName() {
        return "social_card";
    }

    /**
     * Runs when the send button is tapped, and the view binder wires the same click.
     */
    @OnClick(R.id.comments_input_fab)
    public final void addNewComment() {
        // With no account for the service, the user is sent to log in and no comment is sent. The
        // typed text stays for the next tap.
        if (flipboardManager.user.getAccount(service.id) == null) {
            // if the current account is empty login with this account
            if ("flipboard".equals(service.id)) {
                // The "flipboard" service uses its own login path with a usage origin. Other
                // services log in through their config, and the listener updates service on
                // success.
                FeedItemActions.showLogin(this, "social_card_view");
            } else {
                FeedItemActions.showLogin(this, service, new CommentsActivity$7(this));
            }
        } else {
            // Mentions and text are read before prepareInput clears the input, so swapping these
            // steps would send an empty comment.
            List mentions = input.getMentions();
            String comment = input.getStrippedText();
            // The request runs on an IO thread, and its result reaches CommentsActivity$8 on the
            // main thread, because that handler touches views.
            CommentaryFetcher.getInstance().comment(primaryItem.getSocialId(), comment, mentions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommentsActivity$8(this, mentions));
            // The input is reset right away, without waiting for the request to succeed.
            prepareInput();
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // In phone mode the closing transition animation is turned off.
        if (FlipboardApplication.instance.isPhoneMode()) {
            overridePendingTransition(0, 0);
        }
    }
}
