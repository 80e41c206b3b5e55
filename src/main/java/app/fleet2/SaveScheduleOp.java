/*
 * A write transaction that stores a schedule and its seven day entries. It needs the schedule's
 * organization to exist locally. It updates or inserts the schedule row keyed by organization id
 * and suggested flag, then saves Monday through Sunday through GroupDao.saveScheduleEntry. The
 * result is true only when the row was stored and all seven day entries were saved.
 */
package app.fleet2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;

import app.storage.ScheduleVehicleColumns;

public final class SaveScheduleOp implements DatabaseService.WriteTransaction {
    public final BWSchedule schedule;
    public final int synced;

    public SaveScheduleOp(BWSchedule schedule, int synced) {
        super();
        this.schedule = schedule;
        this.synced = synced;
    }

    @Override
    public final boolean run() {
        BWOrganization organization = OrgDao.getOrganizationById(DatabaseService.database, this.schedule.getOrgId());
        // Without a local organization row, nothing is written and false is returned.
        if (organization == null) {
            return false;
        }

        SQLiteDatabase db = DatabaseService.database;
        this.schedule.getOrgId();
        if (this.schedule.getState() != BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
            this.schedule.getState();
        }
        // The state enum is stored by its ordinal, so the order of ScheduleStateEnum constants
        // defines the stored values. synced is written exactly as the caller passed it.
        ContentValues values = new ContentValues();
        values.put("orgId", Integer.valueOf(this.schedule.getOrgId()));
        values.put("suggested", Integer.valueOf(this.schedule.getSuggested() ? 1 : 0));
        values.put("label", this.schedule.getLabel());
        values.put("synced", Integer.valueOf(this.synced));
        values.put("state", Integer.valueOf(this.schedule.getState().ordinal()));
        // This lookup only checks whether a row with the same key exists; the cursor is closed
        // before any write.
        Cursor cursor = db.query("schedule", ScheduleVehicleColumns.scheduleColumns, "orgId = ? AND suggested = ?",
                new String[]{String.valueOf(this.schedule.getOrgId()), String.valueOf(this.schedule.getSuggested() ? 1 : 0)},
                null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        // Update the existing schedule row or insert a new one
        boolean stored = exists
                ? db.update("schedule", values, "orgId = ? AND suggested = ?",
                new String[]{String.valueOf(this.schedule.getOrgId()), String.valueOf(this.schedule.getSuggested() ? 1 : 0)}) > 0
                : db.insert("schedule", null, values) != -1L;

        // Days are saved in order, and the chain stops at the first failed day. For example, a
        // failure on Wednesday skips Thursday through Sunday and leaves saved at 0, so false is
        // returned.
        int saved = 0;
        if (stored) {
            if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getMonday())) {
                if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getTuesday())) {
                    if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getWednesday())) {
                        if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getThursday())) {
                            if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getFriday())) {
                                if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getSaturday())) {
                                    if (GroupDao.saveScheduleEntry(DatabaseService.database, this.schedule.getOrgId(), this.schedule.getSuggested(), this.schedule.getSunday())) {
                                        saved = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return saved != 0;
    }
}
