/*
 * Dispatches the snapshot-ready binder call, which delivers a Bitmap to b of the z4.n_2 subclass
 * in one of two encodings. Code 1 carries the bitmap inline in the Parcel, and code 2 carries it
 * as a wrapped object reference. Other codes return false.
 */
package app.map.delegate;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class SnapshotReadyCallbackStub extends r4.b_2 {
    public SnapshotReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback", 3);
    }

    @Override
    public final boolean w0(int code, Parcel data, Parcel reply, int flags) {
        Bitmap value;
        if (code != 1) {
            if (code == 2) {
                IObjectWrapper wrappedBitmap = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                v4.e_2.a(data);
                ((z4.n_2) this).b.a((Bitmap) ObjectWrapper.unwrap(wrappedBitmap));
            } else {
                return false;
            }
        } else {
            int parcelFlag = v4.e_2.a;
            value = null;
            // A zero int marks no bitmap, and the callback gets null; any non-zero value means a
            // Bitmap follows in the Parcel.
            if (data.readInt() != 0) {
                value = Bitmap.CREATOR.createFromParcel(data);
            }
            v4.e_2.a(data);
            ((z4.n_2) this).b.a(value);
        }
        reply.writeNoException();
        return true;
    }


}
