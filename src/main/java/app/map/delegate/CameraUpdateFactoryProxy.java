/*
 * Client-side proxy for the camera-update factory. Each method fills a request Parcel obtained
 * from u0 with its arguments and passes it with a per-method code to the inherited d0. It then
 * reads a strong binder from the reply and wraps it as an IObjectWrapper. The binder and the
 * remote interface descriptor are fixed at construction.
 */
package app.map.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactoryProxy extends r4.a_2 implements CameraUpdateFactoryDelegate {
    public CameraUpdateFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 3);
    }

    @Override
    public final IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException {
        // The request is positional, so the write order in every method has to match the order in
        // which the remote side reads.
        Parcel data = u0();
        v4.e_2.b(data, cameraPosition);
        Parcel reply = d0(data, 7);
        // A null binder in the reply gives a null result, since asInterface returns null for null
        // input.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read out, and the returned wrapper
        // holds the binder object rather than the Parcel.
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = u0();
        v4.e_2.b(data, latLng);
        // A fixed 11f follows the LatLng, and callers have no parameter to change it.
        data.writeFloat(11f);
        Parcel reply = d0(data, 9);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException {
        Parcel data = u0();
        v4.e_2.b(data, bounds);
        data.writeInt(padding);
        Parcel reply = d0(data, 10);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        Parcel data = u0();
        v4.e_2.b(data, bounds);
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(padding);
        Parcel reply = d0(data, 11);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper zoomBy(float amount)
            throws RemoteException {
        Parcel data = u0();
        // A fixed 0.0F is written ahead of the amount.
        data.writeFloat(0.0F);
        data.writeFloat(amount);
        Parcel reply = d0(data, 3);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
