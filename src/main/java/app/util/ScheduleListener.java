/*
 * Callback through which a received BWSchedule is handed to its implementer.
 */
package app.util;

import com.talvolia.datamodel.BWSchedule;

public interface ScheduleListener {
    void onScheduleReceived(BWSchedule schedule);
}
