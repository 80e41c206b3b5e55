/*
 * A write transaction that removes a group's row from groupTable by its id. It returns true only
 * if at least one row was deleted, so an unknown id yields false.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWGroup;

public final class DeleteGroupOp implements DatabaseService.WriteTransaction {
    public final BWGroup group;

    public DeleteGroupOp(BWGroup group) {
        this.group = group;
    }

    // override from: DatabaseService.WriteTransaction
    @Override
    public final boolean run() {
        SQLiteDatabase db = DatabaseService.database;
        return db.delete("groupTable", "id = ?", new String[]{String.valueOf(this.group.getId())}) > 0;
    }
}
