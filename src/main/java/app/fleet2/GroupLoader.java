/*
 * Reads every row of the group table in a database read transaction, ordered by organization and
 * then name, and turns each row into a BWGroup. A second pass attaches to each group the
 * organization looked up by its org id. The list is returned as the caller's expected type, so
 * callers cast it back to a list.
 */
package app.fleet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TableColumns;

import com.talvolia.datamodel.BWGroup;


import java.util.ArrayList;

public final class GroupLoader implements DatabaseService.ReadTransaction {
    public final DatabaseService organizationService;

// Constructor
        public GroupLoader(DatabaseService databaseService) {
            organizationService = databaseService;
        }

// Run group retrieval operation
    @Override
    public final <T> T run() {
        SQLiteDatabase database = DatabaseService.database;
        ArrayList results = new ArrayList();
        // This sort order is the order callers receive, because the list is not re-sorted
        // afterwards.
        Cursor cursor = database.query("groupTable", TableColumns.groupColumns, null, null, null, null, "organization ASC, name ASC");
        if (cursor.moveToFirst()) {
            do {
                BWGroup bwGroup = GroupDao.fromCursor(cursor);
                results.add(bwGroup);
            } while (cursor.moveToNext());
            // The cursor is closed on both branches, so an empty table also releases it and yields
            // an empty list.
            cursor.close();
        }
        else {
            cursor.close();
        }

        for (Object groupObj : results) {
            BWGroup group = (BWGroup) groupObj;
            SQLiteDatabase db = DatabaseService.database;

            int organizationId = group.getOrgId();

            // The lookups run after the cursor is closed, each one querying the same shared static
            // database.
            group.setBwOrganisation(OrgDao.getOrganizationById(db, organizationId));
        }

        return (T) results;
    }
}
