/*
 * Callback that reports a success flag together with a ConfigService.
 */
package flipboard.util;

import flipboard.model.ConfigService;

public interface ConfigResultListener {
    void onConfigResult(boolean success, ConfigService configService);
}
