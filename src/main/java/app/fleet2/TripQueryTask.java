/*
 * A read transaction that returns up to limit trips from the ttTrip table, newest end time first,
 * with each trip's organizations attached once the cursor is closed.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TripCursorMapper;
import app.storage.TripOrgColumns;
import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;
import java.util.Iterator;

/** Reads the most recent trips, newest first, up to the given limit. */
public final class TripQueryTask implements DatabaseService.ReadTransaction {

    public final DatabaseService database;
    public final long limit;

    public TripQueryTask(DatabaseService database, long limit) {
        this.database = database;
        this.limit = limit;
    }

    @Override
    public final <T> T run() {
        SQLiteDatabase db = DatabaseService.database;
        ArrayList list = new ArrayList();
        // The id DESC tie-break gives a fixed order among trips with equal end times. The limit
        // becomes the SQL LIMIT string, so a limit of 20 yields at most 20 rows.
        Cursor cursor = db.query("ttTrip", TripOrgColumns.tripColumns, null, null, null, null, "endTime DESC, id DESC", String.valueOf(limit));
        if (cursor.moveToFirst()) {
            do {
                list.add(TripCursorMapper.readTrip(cursor));
            } while (cursor.moveToNext());
        }

        // The cursor is closed before organizations are attached, so it is not open during those
        // lookups.
        cursor.close();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            DatabaseService.attachOrganizations((BWTrip) iterator.next());
        }
        return (T) list;
    }
}
