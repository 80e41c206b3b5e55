/*
 * Exercises the database layer through DatabaseService's static database and lock, which each test
 * opens first with the Robolectric application as its context. One test saves an organization,
 * reads it back and then drops the user-specific data. The other shows that schedule entries are
 * keyed by group, flag and day.
 */
package app.fleet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWScheduleEntry;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

    @Before
    public void open() {
        DatabaseService service = new DatabaseService();
        // The context is set before initDatabase, and the static calls in the tests then use the
        // database it opened.
        service.context = RuntimeEnvironment.getApplication();
        service.initDatabase(service.context);
    }

    @Test
    public void aSavedOrganizationIsReadBackUntilTheUserDataIsDropped() {
        assertTrue(DatabaseService.writeTransaction(new OrganizationSaveTask(new BWOrganization(7, "Fleet", "Ann", "555", "a@b.c"))));
        assertEquals("Fleet", DatabaseService.getOrganization(7).getName());

        // The drop runs under the static write lock, and finally releases the lock even if the
        // drop throws, because the lock outlives this test.
        DatabaseService.lock.writeLock().lock();
        try {
            DatabaseService.dropAndRecreateUserSpecificDB();
        } finally {
            DatabaseService.lock.writeLock().unlock();
        }
        assertNull(DatabaseService.getOrganization(7));
    }

    @Test
    public void aScheduleEntryIsUpdatedInPlaceForItsDay() {
        GroupDao.saveScheduleEntry(DatabaseService.database, 7, false, new BWScheduleEntry("MON", "08:00", "17:00", true));
        // Same group 7, same flag and same day "MON": the second save replaces the first instead
        // of adding a row, so one entry remains, starting 09:00 and inactive.
        GroupDao.saveScheduleEntry(DatabaseService.database, 7, false, new BWScheduleEntry("MON", "09:00", "18:00", false));

        ArrayList<BWScheduleEntry> entries = GroupDao.queryScheduleEntries(DatabaseService.database, 7, false);
        assertEquals(1, entries.size());
        assertEquals("09:00", entries.get(0).getStart());
        assertFalse(entries.get(0).isActive());
        assertTrue(GroupDao.queryScheduleEntries(DatabaseService.database, 7, true).isEmpty());
    }
}
