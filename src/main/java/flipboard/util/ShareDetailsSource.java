/*
 * Builds the description attached to the report saved when sharing fails for lack of a URL: the
 * origin, a blank line, then the item as JSON.
 */
package flipboard.util;

import flipboard.json.JsonUtil;
import flipboard.service.ErrorCallback;

final class ShareDetailsSource extends ErrorCallback {
    final ShareTargetListener owner;

    ShareDetailsSource(ShareTargetListener shareTargetListener) {
        this.owner = shareTargetListener;
    }

    @Override
    public final String getDescription() {
        return "Opened from " + this.owner.origin + "\n\n" + JsonUtil.toJson(this.owner.item);
    }
}
