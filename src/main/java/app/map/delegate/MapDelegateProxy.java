/*
 * Client side of the remote map delegate. Each method writes its arguments into a fresh parcel
 * from obtainData, in the order the remote side reads them, and sends it under a fixed transaction
 * code. Calls without a result go through transactVoid. The rest use transact, read the reply,
 * recycle it and return the decoded value. getUiSettings and addPolyline turn a returned binder
 * into the in-process implementation when queryLocalInterface finds one, otherwise into a proxy.
 */
package app.map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import binder.BaseProxy;
import callbacks.CancelableCallback;
import callbacks.InfoWindowAdapter;
import callbacks.OnCameraChangeListener;
import callbacks.OnMapClickListener;
import callbacks.OnMarkerClickListener;
import callbacks.SnapshotReadyCallback;
import delegates.MarkerDelegate;
import delegates.MarkerDelegateStub;
import delegates.ParcelUtils;
import delegates.PolylineDelegate;
import delegates.PolylineDelegateProxy;
import delegates.PolylineDelegateStub;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;
import model.MarkerOptions;
import model.PolylineOptions;

public final class MapDelegateProxy extends BaseProxy implements GoogleMapDelegate {
    public MapDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 3);
    }

    @Override
    public final CameraPosition getCameraPosition() throws RemoteException {
        // The reply starts with a presence int: 0 means no position and null is returned, while
        // anything else lets CameraPosition.CREATOR read the object from the rest of the parcel.
        Parcel parcel = transact(obtainData(), 1);
        Parcelable.Creator<CameraPosition> creator = CameraPosition.CREATOR;
        int unused = ParcelUtils.initMarker;
        CameraPosition position = (CameraPosition) (parcel.readInt() == 0 ? null
                : (Parcelable) creator.createFromParcel(parcel));
        // Recycling happens only after every read, since the parcel may be reused once it is
        // returned to the pool.
        parcel.recycle();
        return position;
    }

    @Override
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, listener);
        transactVoid(parcel, 96);
    }

    @Override
    public final void moveCamera(IObjectWrapper update) {
        Parcel parcel = obtainData();
        // moveCamera and animateCamera send the same single wrapper, so only the transaction code
        // tells them apart.
        ParcelUtils.writeStrongInterface(parcel, update);
        transactVoid(parcel, 5);
    }

    @Override
    public final void setOnMapClickListener(OnMapClickListener listener) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, listener);
        transactVoid(parcel, 28);
    }

    @Override
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, listener);
        transactVoid(parcel, 42);
    }

    @Override
    public final UiSettingsDelegate getUiSettings() throws RemoteException {
        // The request has no arguments, so the bare data parcel goes straight to transact.
        Parcel parcel = transact(obtainData(), 25);
        IBinder binder = parcel.readStrongBinder();
        UiSettingsDelegate settings;
        // A null binder in the reply yields null rather than a proxy.
        if (binder == null) {
            settings = null;
        } else {
            // queryLocalInterface returns the implementation itself when the delegate lives in
            // this process, so no proxy is wrapped around it.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
            settings = local instanceof UiSettingsDelegate ? (UiSettingsDelegate) local : new UiSettingsDelegateProxy(binder);
        }
        parcel.recycle();
        return settings;
    }

    @Override
    public final void snapshot(SnapshotReadyCallback callback, ObjectWrapper wrapper) {
        Parcel parcel = obtainData();
        // The callback goes first and the wrapper second, the order the remote side reads them in.
        ParcelUtils.writeStrongInterface(parcel, callback);
        ParcelUtils.writeStrongInterface(parcel, wrapper);
        transactVoid(parcel, 38);
    }

    @Override
    public final void animateCameraWithDuration(IObjectWrapper update, int duration, CancelableCallback callback) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, update);
        // The duration sits between the update and the callback, matching the remote reading
        // order.
        parcel.writeInt(duration);
        ParcelUtils.writeStrongInterface(parcel, callback);
        transactVoid(parcel, 7);
    }

    @Override
    public final void clear() {
        // Carries no arguments, so only the code tells the remote side what to do.
        transactVoid(obtainData(), 14);
    }

    @Override
    public final void setTrafficEnabled(boolean enabled) {
        Parcel parcel = obtainData();
        int unused = ParcelUtils.initMarker;
        // Booleans travel as int 1 or 0.
        parcel.writeInt(enabled ? 1 : 0);
        transactVoid(parcel, 22);
    }

    @Override
    public final MarkerDelegate addMarker(MarkerOptions markerOptions) throws RemoteException {
        Parcel parcel = obtainData();
        // The options are written as a parcelable, and the reply's binder becomes the marker
        // delegate via MarkerDelegateStub.asInterface.
        ParcelUtils.writeParcelable(parcel, markerOptions);
        Parcel reply = transact(parcel, 11);
        MarkerDelegate marker = MarkerDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return marker;
    }

    @Override
    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, adapter);
        transactVoid(parcel, 33);
    }

    @Override
    public final void resetMinMaxZoomPreference() {
        Parcel parcel = obtainData();
        int unused = ParcelUtils.initMarker;
        parcel.writeInt(0);
        transactVoid(parcel, 18);
    }

    @Override
    public final void animateCamera(IObjectWrapper update) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, update);
        transactVoid(parcel, 4);
    }

    @Override
    public final void moveCameraWithCallback(IObjectWrapper update, CancelableCallback callback) {
        Parcel parcel = obtainData();
        ParcelUtils.writeStrongInterface(parcel, update);
        ParcelUtils.writeStrongInterface(parcel, callback);
        transactVoid(parcel, 6);
    }

    @Override
    public final PolylineDelegate addPolyline(PolylineOptions options) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, options);
        Parcel reply = transact(parcel, 9);
        IBinder binder = reply.readStrongBinder();
        int unused = PolylineDelegateStub.initMarker;
        PolylineDelegate polyline;
        // Same null check and local lookup as getUiSettings, under the polyline interface name.
        if (binder == null) {
            polyline = null;
        } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            polyline = local instanceof PolylineDelegate ? (PolylineDelegate) local : new PolylineDelegateProxy(binder);
        }
        reply.recycle();
        return polyline;
    }
}
