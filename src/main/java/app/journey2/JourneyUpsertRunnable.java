/*
 * Saves a list of journeys in one transaction, choosing insert or update for each one by a
 * findById lookup, so a failure midway rolls back the whole batch.
 */
package app.journey2;

import com.talvolia.journeys.db.JourneyDB;

import java.util.ArrayList;
import java.util.List;

public final class JourneyUpsertRunnable implements Runnable {

    public final JourneyDB db;
    public final List journeys;

    public JourneyUpsertRunnable(JourneyDB journeyDB, ArrayList journeys) {
        this.db = journeyDB;
        this.journeys = journeys;
    }

    @Override // java.lang.Runnable
    public final void run() {
        db.runInTransaction(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                JourneyUpsertRunnable journeyUpsertRunnable = JourneyUpsertRunnable.this;
                for (Journey journey : (List<Journey>) journeyUpsertRunnable.journeys) {
                    // Lookup and write share the outer transaction, so a duplicate id later in the
                    // list finds the row inserted earlier and becomes an update, and the last
                    // entry wins.
                    if (journeyUpsertRunnable.db.getJourneyDao().findById(journey.id) == null) {
                        journeyUpsertRunnable.db.getJourneyDao().insert(journey);
                    } else {
                        journeyUpsertRunnable.db.getJourneyDao().update(journey);
                    }
                }
            }
        });
    }
}
