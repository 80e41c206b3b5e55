/*
 * Read transaction that loads every trip lying wholly inside a time range, newest end time first,
 * and links each trip to its organizations.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TripCursorMapper;
import app.storage.TripOrgColumns;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;
import java.util.Iterator;

public final class TripsInRangeReader implements DatabaseService.ReadTransaction {
    public final DatabaseService databaseService;
    public final long startTime;
    public final long endTime;

    public TripsInRangeReader(DatabaseService appDatabase, long j, long j2) {
        this.databaseService = appDatabase;
        this.startTime = j;
        this.endTime = j2;
    }

    @Override
    public final <T> T run() {
        TripCursorMapper tripCursorMapper = DatabaseService.tripTable;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        ArrayList arrayList2 = new ArrayList();
        // Both bounds are inclusive and compared after CAST to integer, so stored values compare
        // numerically. A trip from 100 to 200 matches the range 100..200 but not 101..200. Equal
        // end times are ordered by id, highest first.
        Cursor query = sQLiteDatabase.query("ttTrip", TripOrgColumns.tripColumns, "CAST(startTime AS INT) >= ? AND CAST(endTime AS INT) <= ?", new String[]{String.valueOf(this.startTime), String.valueOf(this.endTime)}, null, null, "endTime DESC, id DESC");
        if (query.moveToFirst()) {
            do {
                arrayList2.add(TripCursorMapper.readTrip(query));
            } while (query.moveToNext());
        }
        query.close();
        DatabaseService appDatabase = this.databaseService;
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            // Organizations are attached only after the cursor is closed. An empty query skips
            // this loop and returns an empty list.
            DatabaseService.attachOrganizations((BWTrip) it.next());
        }
        return (T) arrayList2;
    }
}
