package app.ui;

import app.common.Utils;

/**
 * Report a failed job list request.
 */
public final class ContextActionRunnable implements Runnable {
    /** The callback implementation this step belongs to. */
    public final DataReadyCallback owner;

    /**
     * Create a new runnable builder.
     * @param owner The callback implementation this step belongs to.
     */
    public ContextActionRunnable(final DataReadyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, where DataReadyCallback.onFailure posts it.
        Utils.refreshIdentity(owner.fragment.getContext());
    }
}
