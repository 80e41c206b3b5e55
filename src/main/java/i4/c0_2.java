package i4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Parcelable creator for {@link l_2} instances. */
public final class c0_2 implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) { return new l_2[n]; }

    @Override
    public final Object createFromParcel(Parcel in) {
        int begin = SafeParcelReader.q(in);
        int age = 0;
        int completeness = 0;
        int speed = 0;
        long averageHeading = 0L;
        long maxSpeed = 0L;
        String address = null;
        String latitude = null;
        int longitude = 0;
        int weatherStationId = -1;
        while (in.dataPosition() < begin) {
            int header = in.readInt();
            switch ((char) header) {
                case '\u0001':
                    age = SafeParcelReader.m(in, header);
                    break;

                case '\u0002':
                    completeness = SafeParcelReader.m(in, header);
                    break;

                case '\u0003':
                    speed = SafeParcelReader.m(in, header);
                    break;

                case '\u0004':
                    averageHeading = SafeParcelReader.n(in, header);
                    break;

                case '\u0005':
                    maxSpeed = SafeParcelReader.n(in, header);
                    break;

                case '\u0006':
                    address = SafeParcelReader.d(in, header);
                    break;

                case '\u0007':
                    latitude = SafeParcelReader.d(in, header);
                    break;

                case '\b':
                    longitude = SafeParcelReader.m(in, header);
                    break;

                case '\t':
                    weatherStationId = SafeParcelReader.m(in, header);
                    break;

                default:
                    SafeParcelReader.p(in, header);
            }
        }

        SafeParcelReader.g(in, begin);
        return new l_2(age, completeness, speed, averageHeading, maxSpeed, address, latitude, longitude, weatherStationId);
    }
}
