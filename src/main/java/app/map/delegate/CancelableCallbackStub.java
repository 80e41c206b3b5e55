/*
 * Dispatches incoming cancelable-callback binder calls. Code 1 calls a() and code 2 calls
 * onCancel() on b of the z4.e_2 subclass, then an empty no-exception reply is written; other codes
 * return false.
 */
package app.map.delegate;

import android.os.Parcel;

public abstract class CancelableCallbackStub extends r4.b_2 {
    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback", 3);
    }

    @Override
    public final boolean w0(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            ((z4.e_2) this).b.onCancel();
        } else {
            ((z4.e_2) this).b.a();
        }
        reply.writeNoException();
        return true;
    }


}
