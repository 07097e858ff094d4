/*
 * Answers whether the device has a connected network by asking Android's ConnectivityManager,
 * looked up once when the object is built.
 */
package flipboard.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state; created by FlipboardApplication.
 */
public class NetworkManager {

    public static NetworkManager instance;

    private final ConnectivityManager connectivityManager;

    public NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no default network getActiveNetworkInfo returns null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
