/*
 * Write transaction that upserts one organization into organizationTable. It first reads the row
 * by id through OrgDao, then either updates that row or inserts a new one with the id, name and
 * contact columns. It returns whether the write took effect.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWOrganization;


public final class OrganizationSaveTask implements DatabaseService.WriteTransaction {
    public final BWOrganization organization;

    public OrganizationSaveTask(BWOrganization organization) {
        this.organization = organization;
    }

    @Override
    public boolean run() {
        SQLiteDatabase db = DatabaseService.database;
        BWOrganization org = organization;
        String orgName = org.getName();

        ContentValues values = new ContentValues();
        // The id is written as text, matching the string used in the update's where argument.
        values.put("id", String.valueOf(org.getId()));
        values.put("name", org.getName());
        values.put("contactName", org.getContactName());
        values.put("contactPhone", org.getContactPhone());
        values.put("contactEmail", org.getContactEmail());

        boolean ret;
        BWOrganization orgObj = OrgDao.getOrganizationById(db, org.getId());
        if (orgObj != null) {
            // Simply update
            int count = db.update("organizationTable", values, "id = ?",
                    new String[] { String.valueOf(org.getId()) });
            ret = (count > 0);
        } else {
            // Add into
            ret = (db.insert("organizationTable", null, values) != -1);
        }
        // For example, an already stored org 12 is updated with count 1, giving true. A new org is
        // inserted, and the result is true unless insert returns -1.
        return ret;
    }
}
