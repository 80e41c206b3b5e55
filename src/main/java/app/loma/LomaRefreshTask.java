/*
 * Wraps a call to refreshList on the callback's activity so that it can be run later as a
 * Runnable.
 */
package app.loma;

import com.talvolia.debug.loma.LomaLoadCallback;

public final class LomaRefreshTask implements Runnable {

    public final LomaLoadCallback callback;

    public LomaRefreshTask(LomaLoadCallback lomaLoadCallback) {
        this.callback = lomaLoadCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.activity.refreshList();
    }
}
