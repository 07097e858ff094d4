package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.toolbox.ResultListener;

final class AdListener implements ResultListener {
    final SectionFragment fragment;

    AdListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object o, final Object o2, final Object o3) {
        // The cast throws unless o2 is an FLAdManager.Message. Only AD_RECEIVED is acted on, and
        // o3 must then be an Ad.
        switch ((FLAdManager.Message)o2) {
            case AD_RECEIVED: {
                this.fragment.flipboardManager.postOnMainThread(new AdReceivedTask(this, (Ad)o3));
                break;
            }
            default:
                break;
        }
    }
}
