package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public final class Connectivity {
    /** True with a connected network; with wifiOnly it must be Wi-Fi. */
    public static boolean isConnected(Context context, boolean wifiOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected()
                && (!wifiOnly || network.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
