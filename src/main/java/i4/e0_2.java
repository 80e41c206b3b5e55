package i4;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Parcelable creator for {@link d0_2} instances. */
public final class e0_2 implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) { return new d0_2[n]; }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int begin = SafeParcelReader.q(parcel);
        int v = 0;
        Account a = null;
        GoogleSignInAccount ga = null;
        int m = 0;
        while (parcel.dataPosition() < begin) {
            int r = parcel.readInt();
            switch ((char) r) {
                case '\u0001':
                    v = SafeParcelReader.m(parcel, r);
                    break;

                case '\u0002':
                    a = SafeParcelReader.c(parcel, r, Account.CREATOR);
                    break;

                case '\u0003':
                    m = SafeParcelReader.m(parcel, r);
                    break;

                case '\u0004':
                    ga = SafeParcelReader.c(parcel, r, GoogleSignInAccount.CREATOR);
                    break;

                default:
                    SafeParcelReader.p(parcel, r);
            }
        }

        SafeParcelReader.g(parcel, begin);
        return new d0_2(v, a, m, ga);
    }
}
