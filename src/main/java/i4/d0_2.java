/*
 * Parcelable holder of a version code, an account, a session int and a sign-in account. They are
 * written as fields 1 to 4, and both nested objects use the given flags. e0_2 rebuilds the object
 * and leaves any absent field as 0 or null.
 */
package i4;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class d0_2 extends j4.a_2 {
    public static final Parcelable.Creator<d0_2> CREATOR = new e0_2();

    public final int c;

    public final Account d;

    public final int e;

    public final GoogleSignInAccount f;

    public d0_2(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.c = versionCode;
        this.d = account;
        this.e = sessionId;
        this.f = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = a8.a_2.B0(parcel, 20293);
        a8.a_2.s0(parcel, 1, this.c);
        a8.a_2.v0(parcel, 2, this.d, flags);
        a8.a_2.s0(parcel, 3, this.e);
        a8.a_2.v0(parcel, 4, this.f, flags);
        a8.a_2.G0(parcel, header);
    }
}
