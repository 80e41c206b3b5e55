/*
 * Static helpers that DatabaseService calls with its connection to read group rows and to read and
 * write schedule entries, plus a Gson encoder for list columns. queryScheduleEntries and
 * saveScheduleEntry use the same key of org id, suggested flag and day of week, with the flag
 * stored as 1 or 0.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TableColumns;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWScheduleEntry;

import java.util.ArrayList;

/**
 * Reads rows of groupTable, reads and writes the scheduleEntry rows of a schedule, and encodes the
 * lists stored with trips as the JSON that TripCursorMapper reads back.
 */
public final class GroupDao {

    /** Expects a cursor over TableColumns.groupColumns positioned on a row. */
    public static BWGroup fromCursor(Cursor cursor) {
        // Column 0 is not read; columns 1 to 7 go to the constructor in order.
        return new BWGroup(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
    }

    /** The entries of one schedule, keyed by its org id and suggested flag; empty when none. */
    public static ArrayList<BWScheduleEntry> queryScheduleEntries(SQLiteDatabase database, int orgId, boolean suggested) {
        ArrayList<BWScheduleEntry> entries = new ArrayList<>();
        Cursor cursor = database.query("scheduleEntry", TableColumns.scheduleEntryColumns, "scheduleOrgId = ? AND scheduleSuggested = ?",
                new String[]{String.valueOf(orgId), suggested ? "1" : "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // isActive is true only for a stored 1.
                entries.add(new BWScheduleEntry(cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6) == 1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /** Updates the entry of that day, or inserts it; false when nothing was written. */
    public static boolean saveScheduleEntry(SQLiteDatabase database, int orgId, boolean suggested, BWScheduleEntry entry) {
        ContentValues values = new ContentValues();
        values.put("scheduleOrgId", orgId);
        values.put("scheduleSuggested", suggested ? 1 : 0);
        values.put("dayOfWeekId", entry.getDayOfWeekId());
        values.put("start", entry.getStart());
        values.put("end", entry.getEnd());
        values.put("isActive", entry.isActive() ? 1 : 0);
        String[] keys = {String.valueOf(orgId), suggested ? "1" : "0", entry.getDayOfWeekId()};
        // Update comes first: a row already keyed by org, flag and day is overwritten, so saving
        // the same day twice leaves a single row.
        if (database.update("scheduleEntry", values, "scheduleOrgId = ? AND scheduleSuggested = ? AND dayOfWeekId = ?", keys) > 0) {
            return true;
        }
        // insert returns -1 on error, which becomes false.
        return database.insert("scheduleEntry", null, values) != -1L;
    }

    public static String encodeList(Object list) {
        // Field names are written in lower case with underscores, so a field named dayOfWeekId
        // would come out as day_of_week_id. A new Gson is built on each call.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(list);
    }
}
