/*
 * Declares a map view delegate. onInflate takes a wrapped context, optional GoogleMapOptions and
 * saved state, and getView builds the view from a wrapped inflater and container. The remaining
 * methods cover lifecycle, low memory, ambient mode and async map delivery. Only getView and
 * onCreate declare RemoteException.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

import javax.annotation.Nullable;

public interface MapViewDelegate extends IInterface {
    IObjectWrapper getView(ObjectWrapper inflater, ObjectWrapper container, Bundle savedInstanceState) throws RemoteException;

    void onCreate(Bundle savedInstanceState) throws RemoteException;

    void onDestroy();

    void onEnterAmbient();

    void onInflate(ObjectWrapper context, @Nullable GoogleMapOptions options, Bundle savedInstanceState);

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void getMapAsync(z4.g_2 callback);
}
