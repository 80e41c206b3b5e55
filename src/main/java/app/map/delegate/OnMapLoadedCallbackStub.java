/*
 * Dispatches the map-loaded binder call. Only code 1 is handled: it calls a() on b of the z4.m_2
 * subclass and writes an empty no-exception reply; any other code returns false.
 */
package app.map.delegate;

import android.os.Parcel;

public abstract class OnMapLoadedCallbackStub extends r4.b_2 {
    public OnMapLoadedCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback", 3);
    }

    @Override
    public final boolean w0(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // Forward to the wrapped map-loaded callback.
        ((z4.m_2) this).b.a();
        reply.writeNoException();
        return true;
    }


}
