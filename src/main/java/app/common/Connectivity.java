/*
 * Answers whether a network is up and, on request, tells the user when it is not.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.ShowNetworkErrorRunnable;

/**
 * Network state.
 */
public final class Connectivity {
    /** True with a connected network; without one, showError shows the network error dialog on an activity. */
    public static boolean isConnected(Context context, boolean showError) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        // Posted with runOnUiThread, so the check can run on any thread; with a non-Activity
        // context no dialog is shown, even when showError is true.
        if (!connected && showError && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ShowNetworkErrorRunnable((Activity) context));
        }
        return connected;
    }
}
