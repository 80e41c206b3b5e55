package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TripOrgColumns;

import com.talvolia.datamodel.BWOrganization;

import java.util.TimeZone;

/**
 * Reads rows of organizationTable, and encodes the time zones stored with trips (read back by
 * TripCursorMapper.parseTimeZone).
 */
public final class OrgDao {

    /** Expects a cursor over TripOrgColumns.organizationColumns positioned on a row. */
    public static BWOrganization fromCursor(Cursor cursor) {
        return new BWOrganization(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
    }

    /** Null when no organization has this id. */
    public static BWOrganization getOrganizationById(SQLiteDatabase database, int id) {
        Cursor cursor = database.query("organizationTable", TripOrgColumns.organizationColumns, "id = ? ", new String[]{String.valueOf(id)}, null, null, null, "1");
        BWOrganization organization = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        return organization;
    }

    /** Time zones are stored by their id; null stays null. */
    public static String encodeTimeZone(TimeZone timeZone) {
        return timeZone == null ? null : timeZone.getID();
    }
}
