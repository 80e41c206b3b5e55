package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TripOrgColumns;

import com.talvolia.datamodel.BWOrganization;

import java.util.ArrayList;

/**
 * Database read: fetch all organizations, ordered by name ascending.
 *
 * Returns an {@code ArrayList<BWOrganization>} of all rows in the
 * organization table, sorted alphabetically by name.
 */
public final class OrganizationQuery implements DatabaseService.ReadTransaction {

    @Override
    public <T> T run() {
        SQLiteDatabase db = DatabaseService.database;

        ArrayList<BWOrganization> result = new ArrayList<>();
        Cursor cursor = db.query("organizationTable", TripOrgColumns.organizationColumns, null, null, null, null,
                "name ASC");
        // moveToFirst is false for an empty table, so the result is an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                result.add(OrgDao.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Unchecked cast to the caller's T, so callers must expect an ArrayList of BWOrganization.
        return (T) result;
    }
}
