/*
 * Writes one BWTrip into ttTrip as an upsert inside a write transaction. It maps every trip field
 * to a column, checks whether a row with the same id exists, then updates that row or inserts a
 * new one. Returns true when the update touched a row or the insert succeeded.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWTrip;

import app.storage.TripCursorMapper;
import app.storage.TripOrgColumns;
import java.util.Objects;

public final class TripSaveTask2 implements DatabaseService.WriteTransaction {
    public final BWTrip trip;
    public final int synced;

    public TripSaveTask2(BWTrip trip) {
        this.trip = trip;
        // Fixed at 1, so every row written by this task is stored as synced.
        this.synced = 1;
    }

    @Override
    public final boolean run() {
        TripCursorMapper tripTable = DatabaseService.tripTable;
        SQLiteDatabase sQLiteDatabase = DatabaseService.database;
        BWTrip bWTrip = this.trip;
        Objects.toString(bWTrip.getId());
        ContentValues contentValues = new ContentValues();
        // The id and both times are stored as strings via String.valueOf. The lookup and the
        // update below use the same string form of the id, so the match works on that text.
        contentValues.put("id", String.valueOf(bWTrip.getId()));
        contentValues.put("tripCategoryId", bWTrip.getTripCategoryId());
        contentValues.put("distanceMeters", Double.valueOf(bWTrip.getDistanceMeters()));
        contentValues.put("startAddress", bWTrip.getStartAddress());
        contentValues.put("endAddress", bWTrip.getEndAddress());
        contentValues.put("startTime", String.valueOf(bWTrip.getStartTime()));
        contentValues.put("endTime", String.valueOf(bWTrip.getEndTime()));
        // Time zones go through OrgDao.encodeTimeZone and lists through GroupDao.encodeList, so
        // these columns hold the forms those helpers produce.
        contentValues.put("startTimeZone", OrgDao.encodeTimeZone(bWTrip.getStartTimeZone()));
        contentValues.put("endTimeZone", OrgDao.encodeTimeZone(bWTrip.getEndTimeZone()));
        contentValues.put("northEastLat", Double.valueOf(bWTrip.getNorthEastLat()));
        contentValues.put("northEastLng", Double.valueOf(bWTrip.getNorthEastLng()));
        contentValues.put("southWestLat", Double.valueOf(bWTrip.getSouthWestLat()));
        contentValues.put("southWestLng", Double.valueOf(bWTrip.getSouthWestLng()));
        contentValues.put("mapPoints", GroupDao.encodeList(bWTrip.getMapPoints()));
        contentValues.put("driveId", bWTrip.getDriveId());
        // SQLite has no boolean column type, so isDummy is stored as 1 or 0; the dummy-trip delete
        // matches on isDummy = 1.
        contentValues.put("isDummy", Integer.valueOf(bWTrip.getIsDummy() ? 1 : 0));
        contentValues.put("orgIds", GroupDao.encodeList(bWTrip.getOrganizationIds()));
        contentValues.put("tag", bWTrip.getTag());
        contentValues.put("synced", Integer.valueOf(this.synced));
        contentValues.put("scoreSafety", Integer.valueOf(bWTrip.getScoreSafety()));
        contentValues.put("scoreHandling", Integer.valueOf(bWTrip.getScoreHandling()));
        contentValues.put("scoreFocus", Integer.valueOf(bWTrip.getScoreFocus()));
        contentValues.put("scoreEco", Integer.valueOf(bWTrip.getScoreEco()));
        contentValues.put("scoreEcoGHG", Integer.valueOf(bWTrip.getScoreEcoGHG()));
        contentValues.put("scoreSpeed", Integer.valueOf(bWTrip.getScoreSpeed()));
        // Only the row count is needed, so the cursor is closed right after counting; an existing
        // id gives a count of 1 and takes the update path.
        Cursor query = sQLiteDatabase.query("ttTrip", TripOrgColumns.tripColumns, "id = ?", new String[]{String.valueOf(bWTrip.getId())}, (String) null, (String) null, (String) null);
        int i = query.getCount() > 0 ? 1 : 0;
        query.close();
        if (i != 0) {
            // Update succeeds when one or more rows changed; insert succeeds unless it returns -1,
            // which SQLiteDatabase uses to signal failure.
            if (sQLiteDatabase.update("ttTrip", contentValues, "id = ?", new String[]{String.valueOf(bWTrip.getId())}) > 0) {
                return true;
            }
            return false;
        } else if (sQLiteDatabase.insert("ttTrip", (String) null, contentValues) != -1) {
            return true;
        } else {
            return false;
        }
    }
}
