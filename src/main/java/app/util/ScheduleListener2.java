package app.util;

import com.talvolia.datamodel.BWSchedule;

/**
 * Callback for getting a schedule.
 */

public interface ScheduleListener2 {
    /**
     * Called with the schedule once it has been obtained.
     */
    void onSchedule(BWSchedule schedule);
}
