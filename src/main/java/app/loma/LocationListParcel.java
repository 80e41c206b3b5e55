package app.loma;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelWrapper;

/**
 * Bundle wrapper for a LocationList. CREATOR wraps the list it reads from a Parcel
 * back into this type.
 */
public final class LocationListParcel extends ParcelWrapper<LocationList> {
    public static final Parcelable.Creator<LocationListParcel> CREATOR = new Parcelable.Creator<LocationListParcel>() {
        @Override
        public LocationListParcel createFromParcel(Parcel in) {
            return new LocationListParcel(read(in, LocationList.class));
        }

        @Override
        public LocationListParcel[] newArray(int size) {
            return new LocationListParcel[size];
        }
    };

    public LocationListParcel(LocationList locationList) {
        super(locationList);
    }
}
