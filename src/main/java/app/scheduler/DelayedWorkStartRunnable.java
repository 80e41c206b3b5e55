/*
 * Task that, when run, passes its held work item to the tracker's scheduler; it takes its log tag
 * and scheduler from DelayedWorkTracker.
 */
package app.scheduler;

import androidx.work.Logger;

import z1.t_2;

public final class DelayedWorkStartRunnable implements Runnable {
    public final t_2 workSpec;
    public final DelayedWorkTracker tracker;

    public DelayedWorkStartRunnable(DelayedWorkTracker delayedWorkTracker, t_2 workSpec) {
        this.tracker = delayedWorkTracker;
        this.workSpec = workSpec;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Logger.get().a(DelayedWorkTracker.TAG, "Scheduling work " + this.workSpec.a);
        // The scheduler is read from the tracker at run time, not copied at construction.
        this.tracker.scheduler.schedule(this.workSpec);
    }
}
