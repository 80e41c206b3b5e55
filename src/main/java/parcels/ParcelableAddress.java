/*
 * Lets a BWAddress travel in a Bundle or Intent, writing it as JSON through ParcelWrapper and
 * reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWAddress;

/**
 * Bundle wrapper for an address.
 */
public final class ParcelableAddress extends ParcelWrapper<BWAddress> {

    public static final Parcelable.Creator<ParcelableAddress> CREATOR = new Parcelable.Creator<ParcelableAddress>() {
        @Override
        public ParcelableAddress createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; BWAddress.class tells read which type to
            // parse the JSON into.
            return new ParcelableAddress(read(in, BWAddress.class));
        }

        @Override
        public ParcelableAddress[] newArray(int size) {
            return new ParcelableAddress[size];
        }
    };

    public ParcelableAddress(BWAddress value) {
        super(value);
    }
}
