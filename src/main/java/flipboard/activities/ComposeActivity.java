/*
 * Hosts a compose fragment under a toolbar and guards leaving it. onCreate adds the fragment once,
 * or finds it again by tag after recreation. Send and both back paths delegate to it, and leaving
 * with unsaved changes first asks for confirmation. finish returns the screen's active time as a
 * result.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.gui.dialog.DialogListener;
import flipboard.service.UsageTracker;

/**
 * An activity that holds a {@link ComposeFragment}.
 */
public class ComposeActivity extends FlipboardActivity {
    @Bind(R.id.toolbar) FLToolbar toolbar;
    ComposeFragment composeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is already finishing or restarting, super is called without saved
        // state and the setup is skipped. composeFragment then stays null, which the null checks
        // below handle.
        if (isFinishing() || restarting) {
            super.onCreate(null);
            return;
        }
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.background_light);
        setContentView(R.layout.fragment_container_with_toolbar);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setDividerEnabled(true);

        // The fragment is added only on a fresh start and takes the intent extras as arguments.
        // After recreation the fragment manager restores it, and it is looked up by the "compose"
        // tag so that no second copy is added.
        if (savedInstanceState == null) {
            composeFragment = new ComposeFragment();
            composeFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, composeFragment, "compose")
                    .commit();
        } else {
            composeFragment = (ComposeFragment) getSupportFragmentManager().findFragmentByTag("compose");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageTracker.instance.track("composeViewShown");
    }

    public void send(View sender) {
        if (composeFragment != null) {
            composeFragment.send();
        }
    }

    @Override
    public void onBackPressed() {
        if (composeFragment != null && composeFragment.hasUnsavedChanges()) {
            confirmDiscard(new Runnable() {
                @Override
                public void run() {
                    // ComposeActivity.super calls the base back handling directly, so confirming
                    // does not run this override again and prompt a second time.
                    ComposeActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onNavigateUpPressed() {
        Runnable goBack = new Runnable() {
            @Override
            public void run() {
                ComposeActivity.super.onBackPressed();
            }
        };
        // Up navigation behaves like back: it asks for confirmation when there are unsaved changes
        // and otherwise goes back at once.
        if (composeFragment != null && composeFragment.hasUnsavedChanges()) {
            confirmDiscard(goBack);
        } else {
            goBack.run();
        }
    }

    /**
     * Only the positive button runs okAction, so cancelling leaves the screen as it is.
     */
    final void confirmDiscard(final Runnable okAction) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setTitle(R.string.compose_clear_title);
        fragment.setMessage(R.string.compose_clear_msg);
        fragment.setNegativeButton(R.string.cancel_button);
        fragment.setPositiveButton(R.string.ok_button);
        fragment.listener = new DialogListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                okAction.run();
            }
        };
        fragment.show(getSupportFragmentManager(), "data_loss");
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Active time is the stored total plus the current session when the activity is resumed.
        // For example, 5000 ms stored and a resume 2000 ms ago give 7000 ms.
        long activeTime = activeTimeMillis;
        if (resumeTimeMillis > 0) {
            activeTime += System.currentTimeMillis() - resumeTimeMillis;
        }
        data.putExtra("extra_result_active_time", activeTime);
        // The result is always OK with the time attached, whether or not anything was sent.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public final String getUsageName() {
        return "compose";
    }
}
