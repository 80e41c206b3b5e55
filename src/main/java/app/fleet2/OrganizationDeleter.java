package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWOrganization;

/**
 * Database write: delete an organization by ID.
 *
 * Deletes the organization row whose id matches {@code organization.getId()}.
 * Returns {@code true} if a row was removed.
 */
public final class OrganizationDeleter implements DatabaseService.WriteTransaction {

    public final BWOrganization organization;

    public OrganizationDeleter(BWOrganization organization) {
        this.organization = organization;
    }

    @Override
    public boolean run() {
        SQLiteDatabase db = DatabaseService.database;

        // The id is bound as a string argument. If no row matches, nothing is deleted and run
        // returns false.
        int deleted = db.delete("organizationTable", "id = ?", new String[]{String.valueOf(organization.getId())});

        return deleted > 0;
    }
}
