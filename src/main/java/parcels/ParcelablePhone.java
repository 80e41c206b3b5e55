/*
 * Lets a BWPhone travel in a Bundle or Intent, writing it as JSON through ParcelWrapper and
 * reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWPhone;

/**
 * Bundle wrapper for a phone number.
 */
public final class ParcelablePhone extends ParcelWrapper<BWPhone> {

    public static final Parcelable.Creator<ParcelablePhone> CREATOR = new Parcelable.Creator<ParcelablePhone>() {
        @Override
        public ParcelablePhone createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; BWPhone.class tells read which type to
            // parse the JSON into.
            return new ParcelablePhone(read(in, BWPhone.class));
        }

        @Override
        public ParcelablePhone[] newArray(int size) {
            return new ParcelablePhone[size];
        }
    };

    public ParcelablePhone(BWPhone value) {
        super(value);
    }
}
