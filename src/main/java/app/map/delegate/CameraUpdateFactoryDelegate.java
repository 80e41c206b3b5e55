/*
 * Declares the camera-update factory reached through a binder. Each method builds one camera
 * update from a position, a point, bounds with padding or a zoom amount, and returns it as an
 * opaque IObjectWrapper. Any of these calls may throw RemoteException.
 */
package app.map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateFactoryDelegate extends IInterface {
    IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

    IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

    IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    IObjectWrapper zoomBy(float amount) throws RemoteException;
}
