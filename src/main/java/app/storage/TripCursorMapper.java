/*
 * Turns one ttTrip cursor row into a BWTrip, decoding the stored time zone ids and the JSON text
 * held in mapPoints and orgIds.
 */
package app.storage;

import android.database.Cursor;

import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.PointList;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;


public final class TripCursorMapper {
    public static BWTrip readTrip(Cursor cursor) {
        // Indexes 1 to 25 follow TripOrgColumns.tripColumns, so the cursor must come from that
        // projection. The trip id must be a valid UUID string, or UUID.fromString throws.
        // mapPoints is parsed as a PointList and orgIds as a list of integers, both with
        // snake_case field naming, and a new Gson instance is built for each of the two.
        return new BWTrip(UUID.fromString(cursor.getString(1)), cursor.getString(2), cursor.getDouble(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7), parseTimeZone(cursor.getString(8)), parseTimeZone(cursor.getString(9)), cursor.getDouble(10), cursor.getDouble(11), cursor.getDouble(12), cursor.getDouble(13), (PointList) new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(cursor.getString(14), PointList.class), cursor.getString(15), cursor.getInt(16) == 1, (ArrayList) new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(cursor.getString(17), new TypeToken<ArrayList<Integer>>() {
        }.getType()), cursor.getString(18), cursor.getInt(19), cursor.getInt(20), cursor.getInt(21), cursor.getInt(22), cursor.getInt(23), cursor.getInt(24), cursor.getInt(25));
    }

    /** Time zones are stored by their id; a missing one reads as the device's zone. */
    public static TimeZone parseTimeZone(String id) {
        return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }
}
