/*
 * Implements the job list manager's event listener while reaching its target only through the weak
 * reference given at construction.
 */
package app.ui;

import app.fleet2.JobListManager;

import java.lang.ref.WeakReference;

public final class JobLogsCallback implements JobListManager.JobEventListener {
    public final WeakReference reference;

    public JobLogsCallback(WeakReference reference) {
        this.reference = reference;
    }
}
