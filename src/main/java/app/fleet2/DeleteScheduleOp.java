/*
 * A write transaction that deletes the schedule row keyed by organization id and suggested flag,
 * then the scheduleEntry rows stored under the same key.
 */
package app.fleet2;

import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWSchedule;


public final class DeleteScheduleOp implements DatabaseService.WriteTransaction {
    public final BWSchedule schedule;

    public DeleteScheduleOp(BWSchedule schedule) {
        super();
        this.schedule = schedule;
    }

    @Override
    public final boolean run() {
        boolean deleted = false;
        SQLiteDatabase db = DatabaseService.database;
        String[] keys = new String[2];
        keys[0] = String.valueOf(this.schedule.getOrgId());
        // The boolean suggested flag is stored as 1 or 0, so it is passed as "1" or "0" in the
        // where arguments.
        keys[1] = String.valueOf(this.schedule.getSuggested() ? 1 : 0);
        // If no schedule row was removed, the result stays false and the entry rows are not
        // touched.
        if (db.delete("schedule", "orgId = ? AND suggested = ?", keys) > 0) {
            SQLiteDatabase entryDb = DatabaseService.database;
            int orgId = this.schedule.getOrgId();
            int suggested = this.schedule.getSuggested() ? 1 : 0;
            // Having no entries counts as success; existing entries must be deleted
            boolean entriesKept = !GroupDao.queryScheduleEntries(entryDb, orgId, suggested != 0).isEmpty()
                    && entryDb.delete("scheduleEntry", "scheduleOrgId = ? AND scheduleSuggested = ?",
                    new String[]{String.valueOf(orgId), String.valueOf(suggested)}) <= 0;
            deleted = !entriesKept;
        }
        return deleted;
    }
}
