/*
 * Static read helpers for organization rows, called with DatabaseService's connection, plus
 * formatting helpers for time zones and durations.
 */
package app.fleet2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TripOrgColumns;

import com.hach.fleet.R;

import com.talvolia.datamodel.BWOrganization;

import java.util.TimeZone;

/**
 * Reads rows of organizationTable, and encodes the time zones stored with trips (read back by
 * TripCursorMapper.parseTimeZone).
 */
public final class OrgDao {

    /** Expects a cursor over TripOrgColumns.organizationColumns positioned on a row. */
    public static BWOrganization fromCursor(Cursor cursor) {
        // Column 0 is not read; columns 1 to 5 go to the constructor in order.
        return new BWOrganization(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
    }

    /** Null when no organization has this id. */
    public static BWOrganization getOrganizationById(SQLiteDatabase database, int id) {
        // The limit "1" stops at the first match, and the cursor is closed before the method
        // returns.
        Cursor cursor = database.query("organizationTable", TripOrgColumns.organizationColumns, "id = ? ", new String[]{String.valueOf(id)}, null, null, null, "1");
        BWOrganization organization = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        return organization;
    }

    /** Time zones are stored by their id; null stays null. */
    public static String encodeTimeZone(TimeZone timeZone) {
        return timeZone == null ? null : timeZone.getID();
    }

    /** A duration in milliseconds as "12 min", or "1 h 5 min" from an hour on (rounded to the minute). */
    public static String formatDuration(Context context, long millis) {
        // Math.round rounds to the nearest minute: 89,999 ms is 1.49998 min and gives 1, while
        // 90,000 ms gives 2.
        long minutes = Math.round(millis / 60000.0);
        if (minutes < 60) {
            return context.getString(R.string.Speeding_details_min, minutes);
        }
        // Example: 3,900,000 ms is 65 min, which gives 65 / 60 = 1 hour and 65 % 60 = 5 minutes.
        return context.getString(R.string.duration_hours_minutes, minutes / 60, minutes % 60);
    }
}
