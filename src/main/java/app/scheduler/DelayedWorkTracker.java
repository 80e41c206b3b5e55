/*
 * Holds the scheduler that DelayedWorkStartRunnable passes work to, a clock, an initially empty
 * map of scheduled runs and the shared log tag.
 */
package app.scheduler;

import androidx.lifecycle.r;
import androidx.work.Logger;

import java.util.HashMap;

public final class DelayedWorkTracker {
    /**
     * Prefixed tag that DelayedWorkStartRunnable also uses.
     */
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final r clock;
    public final Scheduler scheduler;
    public final HashMap scheduledRuns;

    public DelayedWorkTracker(Scheduler scheduler, r clock) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.scheduledRuns = new HashMap();
    }
}
