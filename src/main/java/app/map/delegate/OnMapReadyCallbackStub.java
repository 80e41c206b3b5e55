/*
 * Receives the map-ready binder call and hands the caller's OnMapReadyCallback a GoogleMap. Code 1
 * reads a binder and turns it into a GoogleMapDelegate. It then reads kind and callback from
 * fields b and c of the z4.g_2 subclass and calls onMapReady. Any other code returns false.
 */
package app.map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public abstract class OnMapReadyCallbackStub extends r4.b_2 {

    /**
     * Creates the binder stub.
     */
    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 3);
    }


    @Override
    public final boolean w0(int code, Parcel in, Parcel out, int flags) {
        switch (code) {
            case 1:
                GoogleMapDelegate delegate;
                IBinder binder = in.readStrongBinder();
                if (binder == null) {
                    // A null binder still reaches onMapReady, as a GoogleMap built on a null
                    // delegate.
                    delegate = null;
                } else {
                    // A local object of the right type means the delegate lives in this process
                    // and is used directly. Otherwise calls go through a MapDelegateProxy wrapped
                    // around the binder.
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                    if (localInterface instanceof GoogleMapDelegate) {
                        delegate = (GoogleMapDelegate) localInterface;
                    } else {
                        delegate = new MapDelegateProxy(binder);
                    }
                }
                v4.e_2.a(in);
                z4.g_2 stub = (z4.g_2) this;
                int kind = stub.b;
                OnMapReadyCallback callback = stub.c;
                // Every kind hands the callback a map wrapping the delegate.
                switch (kind) {
                    case 0:
                        callback.onMapReady(new GoogleMap(delegate));
                        break;
                    default:
                        callback.onMapReady(new GoogleMap(delegate));
                        break;
                }
                // This is written only after onMapReady returns, so an exception from the callback
                // leaves the reply unwritten.
                out.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
