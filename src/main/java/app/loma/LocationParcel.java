package app.loma;

import android.os.Parcelable;

import com.mivaren.context.Location;

import parcel.ParcelCreator;
import parcel.ParcelWrapper;

/**
 * Bundle wrapper for a single Location. The CREATOR factory wraps the value it reads from a Parcel
 * back into this type.
 */
public final class LocationParcel extends ParcelWrapper<Location> {
    public static Parcelable.Creator CREATOR = new ParcelCreator<>(Location.class, new ParcelCreator.Factory() { // from class: app.loma.LocationParcel.1
        @Override // parcel.ParcelCreator.Factory
        public final ParcelWrapper wrap(Object obj) {
            Location location = (Location) obj;
            return new LocationParcel(location);
        }
    });

    public LocationParcel(Location location) {
        super(location);
    }
}
