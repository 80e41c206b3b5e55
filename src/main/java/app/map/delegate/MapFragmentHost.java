/*
 * Declares the binder interface through which callers get map view and map lifecycle delegates,
 * the map and model factory delegates and a type value, and hand over view or context wrappers.
 * Most of its methods may throw RemoteException.
 */
package app.map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import delegates.ModelFactoryDelegate;
import dynamic.ObjectWrapper;

import javax.annotation.Nullable;

public interface MapFragmentHost extends IInterface {
    void onCreateView(ObjectWrapper wrapper);

    /**
     * googleMapOptions may be null.
     */
    MapLifecycleDelegate createMapView(ObjectWrapper view, @Nullable GoogleMapOptions googleMapOptions) throws RemoteException;

    MapFactoryDelegate getMapFactoryDelegate() throws RemoteException;

    ModelFactoryDelegate getModelFactoryDelegate() throws RemoteException;

    void setContainerId(ObjectWrapper contextWrapper, int id);

    MapViewDelegate createMapViewDelegate(ObjectWrapper wrapper) throws RemoteException;

    int getType() throws RemoteException;
}
