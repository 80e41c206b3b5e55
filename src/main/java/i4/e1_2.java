/*
 * Wraps an IBinder under the IAccountAccessor descriptor. zzb passes u0() and code 2 to W, reads
 * an Account from the returned parcel and recycles that parcel before returning.
 */
package i4;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class e1_2 extends r4.a_2 implements i_2 {

    private static final String LITERAL = "com.google.android.gms.common.internal.IAccountAccessor";

    public e1_2(final IBinder binder) {
        super(binder, LITERAL, 1);
    }

    @Override
    public final Account zzb() throws RemoteException {
        Parcel p = W(u0(), 2);
        Account a = (Account) t4.a_2.a(p, Account.CREATOR);
        p.recycle();
        return a;
    }
}
