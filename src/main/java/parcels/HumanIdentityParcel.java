/*
 * Lets a BWHumanIdentity travel in a Bundle or Intent, writing it as JSON through ParcelWrapper
 * and reading it back through CREATOR.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvolia.datamodel.BWHumanIdentity;

/**
 * Bundle wrapper for a person's identity.
 */
public final class HumanIdentityParcel extends ParcelWrapper<BWHumanIdentity> {

    public static final Parcelable.Creator<HumanIdentityParcel> CREATOR = new Parcelable.Creator<HumanIdentityParcel>() {
        @Override
        public HumanIdentityParcel createFromParcel(Parcel in) {
            // Called by the platform when unparcelling; the class given to read decides which
            // model type the JSON is parsed into.
            return new HumanIdentityParcel(read(in, BWHumanIdentity.class));
        }

        @Override
        public HumanIdentityParcel[] newArray(int size) {
            return new HumanIdentityParcel[size];
        }
    };

    public HumanIdentityParcel(BWHumanIdentity value) {
        super(value);
    }
}
