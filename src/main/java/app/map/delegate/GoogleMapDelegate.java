/*
 * Declares the map operations reached through a binder delegate: camera moves and animations that
 * take wrapped camera updates, markers, tile overlays, clearing, camera position, listener and
 * callback registration, traffic, snapshots and UI settings. Only addMarker, addTileOverlay,
 * getCameraPosition and getUiSettings declare RemoteException. Parameters marked Nullable, such as
 * the cancelable callback or a listener, may be passed as null.
 */
package app.map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;

import javax.annotation.Nullable;

public interface GoogleMapDelegate extends IInterface {
    void animateCamera(IObjectWrapper cameraUpdate, int durationMs, @Nullable z4.e_2 cancelableCallback);

    v4.a_2 addMarker(b5.f_2 options) throws RemoteException;

    v4.d addTileOverlay(b5.i_2 options) throws RemoteException;

    void clear();

    CameraPosition getCameraPosition() throws RemoteException;

    UiSettingsDelegate getUiSettings() throws RemoteException;

    void moveCamera(IObjectWrapper cameraUpdate);

    void moveCameraWithCallback(IObjectWrapper cameraUpdate, @Nullable z4.e_2 cancelableCallback);

    void resetMinMaxZoomPreference();

    void setOnCameraChangeListener(@Nullable z4.o listener);

    void setOnMapClickListener(@Nullable z4.p_2 listener);

    void setOnMapLoadedCallback(@Nullable z4.m_2 callback);

    void setOnMarkerClickListener(@Nullable z4.l_2 listener);

    void setTrafficEnabled(boolean enabled);

    void snapshot(z4.n_2 snapshotReadyCallback, @Nullable ObjectWrapper objectWrapper);

    void stopAnimation(IObjectWrapper cameraUpdate);
}
