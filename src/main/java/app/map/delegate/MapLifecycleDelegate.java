/*
 * Declares the lifecycle calls forwarded to a map delegate, from onCreate with saved state to
 * onDestroy, plus async map delivery and getView, which returns the view wrapped. Only onCreate
 * and getView declare RemoteException.
 */
package app.map.delegate;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface MapLifecycleDelegate extends IInterface {
    void onCreate(Bundle savedInstanceState) throws RemoteException;

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void getMapAsync(z4.g_2 callback);

    IObjectWrapper getView() throws RemoteException;
}
