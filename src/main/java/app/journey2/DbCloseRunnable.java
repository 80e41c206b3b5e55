/*
 * Packages a JourneyDB close call as a Runnable so it can be passed to code that runs Runnables
 * later.
 */
package app.journey2;

import com.talvolia.journeys.db.JourneyDB;

public final class DbCloseRunnable implements Runnable {
    public final JourneyDB db;

    public DbCloseRunnable(JourneyDB journeyDB) {
        this.db = journeyDB;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.db.close();
    }
}
