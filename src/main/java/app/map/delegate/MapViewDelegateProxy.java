/*
 * Forwards map view lifecycle and setup calls to a remote map view delegate, one transaction per
 * call. Its codes differ from the fragment delegate's: onStart is 12 here and 15 there. onCreate
 * and onSaveInstanceState carry a bundle, getMapAsync carries a callback binder, and getView
 * returns the remote view wrapper.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import delegates.ParcelUtils;
import dynamic.IObjectWrapper;

public final class MapViewDelegateProxy extends BaseProxy implements MapLifecycleDelegate {
    public MapViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate", 3);
    }

    @Override
    public final void onResume() {
        transactVoid(obtainData(), 3);
    }

    @Override
    public final void onPause() {
        transactVoid(obtainData(), 4);
    }

    @Override
    public final void onDestroy() {
        transactVoid(obtainData(), 5);
    }

    @Override
    public final void onStart() {
        transactVoid(obtainData(), 12);
    }

    @Override
    public final void onStop() {
        transactVoid(obtainData(), 13);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, bundle);
        transactVoid(parcel, 2);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, bundle);
        try {
            // A nonzero int in the reply means saved state follows, and it is read into the
            // caller's bundle in place. A RemoteException is rethrown unchecked.
            Parcel reply = transact(parcel, 7);
            if (reply.readInt() != 0) {
                bundle.readFromParcel(reply);
            }
            reply.recycle();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void getMapAsync(z4.g_2 onMapReadyCallback) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, onMapReadyCallback);
        transactVoid(parcel, 9);
    }

    @Override
    public final IObjectWrapper getView() throws RemoteException {
        // Sends no arguments; the reply holds the view's binder, which
        // IObjectWrapper.Stub.asInterface converts.
        Parcel reply = transact(obtainData(), 8);
        IObjectWrapper view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void onLowMemory() {
        transactVoid(obtainData(), 6);
    }
}
