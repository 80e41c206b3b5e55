/*
 * Writes one group into groupTable inside a DatabaseService write transaction. It inserts a new
 * row or updates the existing one, depending on whether a row with that id exists, and its result
 * reports whether a row was written.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TableColumns;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrganization;

public final class GroupUpsert implements DatabaseService.WriteTransaction {
    public final BWGroup group;

    public GroupUpsert(BWGroup group) {
        this.group = group;
    }

    @Override
    public boolean run() {
        SQLiteDatabase db = DatabaseService.database;
        BWGroup group = this.group;
        int orgId = group.getOrgId();
        BWOrganization org = OrgDao.getOrganizationById(db, orgId);

        // Groups are only stored for known organizations
        if (org == null) {
            return false;
        }

        SQLiteDatabase db2 = DatabaseService.database;
        group.getName();

        ContentValues values = new ContentValues();
        // The id is stored as a string, matching the string form used in the selection arguments
        // below.
        values.put("id", String.valueOf(group.getId()));
        values.put("orgId", group.getOrgId());
        values.put("name", group.getName());
        values.put("organization", group.getOrganization());
        values.put("contactName", group.getContactName());
        values.put("contactPhone", group.getContactPhone());
        values.put("contactEmail", group.getContactEmail());

        BWGroup existing = null;
        int id = group.getId();
        // The limit of "1" reads at most one row; the parsed group serves only as the existence
        // check that picks update or insert.
        Cursor cursor = db2.query(
                "groupTable",
                TableColumns.groupColumns,
                "id = ? ",
                new String[]{String.valueOf(id)},
                null, null, null, "1"
        );
        if (cursor.moveToFirst()) {
            existing = GroupDao.fromCursor(cursor);
        }
        cursor.close();

        if (existing != null) {
            int updated = db2.update("groupTable", values, "id = ?", new String[]{String.valueOf(group.getId())});
            // A zero count means no row matched, and it is reported as false.
            return updated > 0;
        } else {
            long newRowId = db2.insert("groupTable", null, values);
            // SQLiteDatabase.insert returns -1 on error, which becomes false here.
            return newRowId != -1L;
        }
    }
}
