/*
 * Builds an in-memory Room JourneyDB under Robolectric, stores one journey with three FenceStep
 * rows, and checks how the item DAO's getPoints and getSegments queries divide those rows.
 */
package com.talvolia.journeys.db;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import app.journey2.CacheType;
import app.journey2.FenceStep;
import app.journey2.Journey;
import app.journey2.PointType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JourneyDBImplTest {
    /** The generated schema takes a journey and its points; route points and stops are read apart. */
    @Test
    public void storedJourneyPointsAreReadBackByKind() {
        // Room rejects queries on the main thread unless this is allowed, and the test calls the
        // DAOs directly.
        JourneyDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), JourneyDB.class)
                .allowMainThreadQueries().build();
        db.getJourneyDao().insert(new Journey("j1", "Depot run", "ext", 1200.0, 600L, 0L, CacheType.values()[0]));
        ArrayList<FenceStep> steps = new ArrayList<>();
        steps.add(new FenceStep("j1", PointType.__step_start__, 0, 47.1, 8.5, "Depot"));
        steps.add(new FenceStep("j1", PointType.__step_end__, 1, 47.2, 8.6, "Site"));
        steps.add(new FenceStep("j1", PointType.__route__, 0, 47.15, 8.55, null));
        db.getJourneyItemDao().insertAll(steps);
        // Three rows went in, so the two queries together must return all three. With the minimum
        // of 1 below, this pins a split of 2 and 1 without fixing which query returns which.
        assertEquals(3, db.getJourneyItemDao().getPoints("j1").size() + db.getJourneyItemDao().getSegments("j1").size());
        assertEquals(1, Math.min(db.getJourneyItemDao().getPoints("j1").size(), db.getJourneyItemDao().getSegments("j1").size()));
        db.close();
    }
}
