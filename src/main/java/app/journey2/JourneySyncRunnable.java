/*
 * Reconciles stored journey items with a map from journey id to a new item list, inside one
 * database transaction so that a failure rolls back every journey's rewrite. Only ids that already
 * have a JourneyEntity row are touched. For each of them, the stored segments (when useCacheTable
 * is set) or points are compared by count with the new list and, on a mismatch, deleted and
 * replaced through insertAll.
 */
package app.journey2;

import com.talvolia.journeys.db.JourneyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class JourneySyncRunnable implements Runnable {
    public final JourneyDB db;
    public final HashMap journeysByKey;
    /**
     * Selects which stored form, segments or points, is compared and rewritten.
     */
    public final boolean useCacheTable;

    public JourneySyncRunnable(JourneyDB journeyDB, HashMap journeysByKey, boolean useCacheTable) {
        this.db = journeyDB;
        this.journeysByKey = journeysByKey;
        this.useCacheTable = useCacheTable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        db.runInTransaction(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                JourneySyncRunnable journeySyncRunnable = JourneySyncRunnable.this;
                for (String journeyId : (Set<String>) journeySyncRunnable.journeysByKey.keySet()) {
                    ArrayList items = (ArrayList) journeySyncRunnable.journeysByKey.get(journeyId);
                    // A key mapped to null leaves that journey's stored items as they are.
                    if (items == null) {
                        continue;
                    } else {
                        JourneyDB journeyDB = journeySyncRunnable.db;
                        // Journeys with no row are skipped, so no items are written for an unknown
                        // id.
                        if (journeyDB.getJourneyDao().findById(journeyId) != null) {
                            // Only rewrite the stored items when their count changed
                            if (journeySyncRunnable.useCacheTable) {
                                // Count is the only test: 10 stored segments against 10 new items
                                // with different contents stay unchanged, while 9 against 10
                                // deletes all 9 and inserts the 10.
                                if (journeyDB.getJourneyItemDao().getSegments(journeyId).size() != items.size()) {
                                    journeyDB.getJourneyItemDao().deleteSegments(journeyId);
                                    journeyDB.getJourneyItemDao().insertAll(items);
                                }
                            } else if (journeyDB.getJourneyItemDao().getPoints(journeyId).size() != items.size()) {
                                journeyDB.getJourneyItemDao().deletePoints(journeyId);
                                journeyDB.getJourneyItemDao().insertAll(items);
                            }
                        }
                    }
                }
            }
        });
    }
}
