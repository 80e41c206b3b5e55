/*
 * Lets a BWOrganization travel in a Bundle or Intent, writing it as JSON through ParcelWrapper and
 * reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWOrganization;

/**
 * Bundle wrapper for an organization.
 */
public final class ParcelableOrg extends ParcelWrapper<BWOrganization> {

    public static final Parcelable.Creator<ParcelableOrg> CREATOR = new Parcelable.Creator<ParcelableOrg>() {
        @Override
        public ParcelableOrg createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; BWOrganization.class tells read which type
            // to parse the JSON into.
            return new ParcelableOrg(read(in, BWOrganization.class));
        }

        @Override
        public ParcelableOrg[] newArray(int size) {
            return new ParcelableOrg[size];
        }
    };

    public ParcelableOrg(BWOrganization value) {
        super(value);
    }
}
