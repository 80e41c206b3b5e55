package app.util;

import android.app.Activity;

/**
 * Run this to show the network error dialog.
 */

public final class ShowNetworkErrorRunnable implements Runnable {

    public final Activity activity;

    public ShowNetworkErrorRunnable(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // Shows a dialog, so run it on the UI thread while the activity is alive.
        DialogUtils.showNetworkErrorDialog(activity);
    }
}
