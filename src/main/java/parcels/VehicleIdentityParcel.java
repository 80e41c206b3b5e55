/*
 * Lets a BWVehicleIdentity travel in a Bundle or Intent, writing it as JSON through ParcelWrapper
 * and reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWVehicleIdentity;

/**
 * Bundle wrapper for a vehicle's identity.
 */
public final class VehicleIdentityParcel extends ParcelWrapper<BWVehicleIdentity> {

    public static final Parcelable.Creator<VehicleIdentityParcel> CREATOR = new Parcelable.Creator<VehicleIdentityParcel>() {
        @Override
        public VehicleIdentityParcel createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; BWVehicleIdentity.class tells read which
            // model type the JSON is parsed into.
            return new VehicleIdentityParcel(read(in, BWVehicleIdentity.class));
        }

        @Override
        public VehicleIdentityParcel[] newArray(int size) {
            return new VehicleIdentityParcel[size];
        }
    };

    public VehicleIdentityParcel(BWVehicleIdentity value) {
        super(value);
    }
}
