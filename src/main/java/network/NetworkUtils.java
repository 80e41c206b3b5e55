/*
 * Asks the platform ConnectivityManager whether the device has a connected network, optionally
 * Wi-Fi only.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks made before calls that need the server.
 */
public final class NetworkUtils {
    /**
     * True when an active network is connected; with requireWifi only a Wi-Fi network counts.
     */
    public static boolean isOnline(Context context, boolean requireWifi) {
        // A missing context or connectivity service counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Without requireWifi any connected type passes; with it, a connected mobile network
        // returns false.
        return !requireWifi || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
