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
    public final void onResult(final Object manager, final Object message, final Object ad) {
        // The cast throws unless message is an FLAdManager.Message. Only AD_RECEIVED is acted on,
        // and ad must then be an Ad.
        switch ((FLAdManager.Message)message) {
            case AD_RECEIVED: {
                this.fragment.flipboardManager.postOnMainThread(new AdReceivedTask(this, (Ad)ad));
                break;
            }
            default:
                break;
        }
    }
}
