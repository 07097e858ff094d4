package flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import flipboard.service.FlipboardManager;
import flipboard.stubs.FlapServer;

/**
 * Starts the replacement server with a test's seed and points the app at it; waits for what the
 * app does on other threads.
 */
public final class TestServer {

    public static FlapServer start(String seedJson) throws Exception {
        FlapServer server = new FlapServer(seedJson);
        pointAppAt(server.url());
        // The app started before the server: it takes the seed's config now, as it would have then.
        rx.Subscription config = FlipboardManager.instance.loadConfig();
        await(config::isUnsubscribed);
        return server;
    }

    public static void pointAppAt(String url) {
        FlipboardManager.instance.sharedPreferences.edit().putString("server_url", url).commit();
    }

    /** Runs the main looper until the condition holds; fails after 5 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
