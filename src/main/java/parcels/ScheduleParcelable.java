/*
 * Lets a BWSchedule travel in a Bundle or Intent, writing it as JSON through ParcelWrapper and
 * reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWSchedule;

/**
 * Bundle wrapper for a work-hours schedule.
 */
public final class ScheduleParcelable extends ParcelWrapper<BWSchedule> {

    public static final Parcelable.Creator<ScheduleParcelable> CREATOR = new Parcelable.Creator<ScheduleParcelable>() {
        @Override
        public ScheduleParcelable createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; BWSchedule.class tells read which model
            // type the JSON is parsed into.
            return new ScheduleParcelable(read(in, BWSchedule.class));
        }

        @Override
        public ScheduleParcelable[] newArray(int size) {
            return new ScheduleParcelable[size];
        }
    };

    public ScheduleParcelable(BWSchedule value) {
        super(value);
    }
}
