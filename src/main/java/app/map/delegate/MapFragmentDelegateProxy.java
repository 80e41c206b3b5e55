/*
 * Forwards fragment lifecycle calls to a remote map fragment delegate, one transaction per call.
 * onInflate, onCreate and onCreateView carry wrappers, options and bundles. onCreateView and
 * onSaveInstanceState read a reply, while the rest use transactVoid. The proxy keeps no state of
 * its own, so the lifecycle order is whatever the caller invokes.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import binder.BaseProxy;
import delegates.ParcelUtils;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

/**
 * Client side of the remote map fragment delegate. Lifecycle codes are fixed by the remote side
 * and do not follow call order (onStart is 15, onStop is 16).
 */
public final class MapFragmentDelegateProxy extends BaseProxy implements MapViewDelegate {
    public MapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 3);
    }

    @Override
    public final void onInflate(ObjectWrapper wrapper, GoogleMapOptions googleMapOptions, Bundle bundle) {
        Parcel parcel = obtainData();
        // The wrapper, then the options, then the saved bundle, the order the remote side reads
        // them in.
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        ParcelUtils.writeParcelable(parcel, googleMapOptions);
        ParcelUtils.writeParcelable(parcel, bundle);
        transactVoid(parcel, 2);
    }

    @Override
    public final IObjectWrapper onCreateView(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2, Bundle bundle) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        ParcelUtils.writeStrongInterface(parcel, objectWrapper2);
        ParcelUtils.writeParcelable(parcel, bundle);
        Parcel reply = transact(parcel, 4);
        IObjectWrapper view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void onResume() {
        transactVoid(obtainData(), 5);
    }

    @Override
    public final void onPause() {
        transactVoid(obtainData(), 6);
    }

    @Override
    public final void onDestroy() {
        transactVoid(obtainData(), 8);
    }

    @Override
    public final void onStart() {
        transactVoid(obtainData(), 15);
    }

    @Override
    public final void onStop() {
        transactVoid(obtainData(), 16);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, bundle);
        transactVoid(parcel, 3);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, bundle);
        // A RemoteException here is rethrown as an unchecked RuntimeException, since this method
        // declares none.
        try {
            Parcel reply = transact(parcel, 10);
            // A nonzero flag means the remote sent state back, which is read into the caller's
            // bundle in place.
            if (reply.readInt() != 0) {
                // If the remote sends state back and the caller passed a null bundle, this call
                // throws NullPointerException.
                bundle.readFromParcel(reply);
            }
            // Recycled only after the optional state read has consumed the reply.
            reply.recycle();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void getMapAsync(z4.g_2 onMapReadyCallback) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, onMapReadyCallback);
        transactVoid(parcel, 12);
    }

    @Override
    public final void onDestroyView() {
        transactVoid(obtainData(), 7);
    }

    @Override
    public final void onLowMemory() {
        transactVoid(obtainData(), 9);
    }
}
