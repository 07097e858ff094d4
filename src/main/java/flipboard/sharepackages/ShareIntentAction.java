/*
 * Fills a share intent from a share package and starts it from the activity; only the intent and
 * activity are kept.
 */
package flipboard.sharepackages;

import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import rx.functions.Action1;

/**
 * Hands the share package to the app the intent names.
 */
public class ShareIntentAction implements Action1<SharePackage> {

    private final Intent intent;
    private final FlipboardActivity activity;

    public ShareIntentAction(Intent intent, FeedItem item, FlipboardActivity activity, Section section, String origin) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void call(SharePackage share) {
        intent.putExtra(Intent.EXTRA_SUBJECT, share.title);
        intent.putExtra(Intent.EXTRA_TEXT, share.url);
        // With an image, the type becomes image/png and the image goes in as the stream extra;
        // otherwise the intent keeps its own type.
        if (share.imageUri != null) {
            intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, share.imageUri);
        }
        activity.startActivity(intent);
    }
}
