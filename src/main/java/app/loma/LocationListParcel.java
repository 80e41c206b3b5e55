package app.loma;

import android.os.Parcelable;

import parcel.ParcelCreator;
import parcel.ParcelWrapper;

/**
 * Bundle wrapper for a LocationList. The CREATOR factory wraps the list it reads from a Parcel
 * back into this type.
 */
public final class LocationListParcel extends ParcelWrapper<LocationList> {
    public static Parcelable.Creator CREATOR = new ParcelCreator<>(LocationList.class, new ParcelCreator.Factory() { // from class: app.loma.LocationListParcel.1
        @Override // parcel.ParcelCreator.Factory
        public final ParcelWrapper wrap(Object obj) {
            LocationList locationList = (LocationList) obj;
            return new LocationListParcel(locationList);
        }
    });

    public LocationListParcel(LocationList locationList) {
        super(locationList);
    }
}
