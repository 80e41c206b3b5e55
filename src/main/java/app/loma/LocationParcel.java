package app.loma;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaren.context.Location;

import parcels.ParcelWrapper;

/**
 * Bundle wrapper for a single Location. CREATOR wraps the value it reads from a Parcel
 * back into this type.
 */
public final class LocationParcel extends ParcelWrapper<Location> {
    public static final Parcelable.Creator<LocationParcel> CREATOR = new Parcelable.Creator<LocationParcel>() {
        @Override
        public LocationParcel createFromParcel(Parcel in) {
            return new LocationParcel(read(in, Location.class));
        }

        @Override
        public LocationParcel[] newArray(int size) {
            return new LocationParcel[size];
        }
    };

    public LocationParcel(Location location) {
        super(location);
    }
}
