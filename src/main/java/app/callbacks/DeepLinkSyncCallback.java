/*
 * Logs the outcome of a launch data sync from the deep-link flow: "sync OK", or the error
 * description.
 */
package app.callbacks;

import com.mivaren.context.Diag;

import app.fleet2.LaunchDataFetcher;

public final class DeepLinkSyncCallback implements LaunchDataFetcher.LaunchCallback {
    @Override
    public final void onComplete() {
        Diag.d("DeepLinkActivity", "sync OK");
    }

    @Override
    public final void onError(String desc) {
        Diag.d("DeepLinkActivity", "sync KO:" + desc);
    }
}
