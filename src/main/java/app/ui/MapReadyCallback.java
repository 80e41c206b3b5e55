package app.ui;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.util.TaskExecutor;

public final class MapReadyCallback implements z4.c_2 {
    public final TripListAdapter adapter;
    public final SupportMapFragment fragment;

    public MapReadyCallback(TripListAdapter adapter, SupportMapFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public final void q(z4.a_2 googleMap) {
        View mapView = fragment.getView();

        // The map is bound only once its view has a nonzero size, because the adapter stores that
        // width and height. A zero-size view leaves the adapter untouched.
        if (mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            e.w uiSettings = googleMap.d();
            try {
                // Hide the zoom controls
                ((a5.e_2) uiSettings.d).g0(false);
            } catch (RemoteException ex) {
                // Rethrown unchecked, since this callback cannot throw the checked
                // RemoteException.
                throw new RuntimeRemoteException(ex);
            }
            googleMap.f();
            googleMap.g();

            adapter.map = googleMap;
            adapter.mapWidth = mapView.getWidth();
            adapter.mapHeight = mapView.getHeight();

            // Only the call that flips loading from false to true starts a draw task, so repeated
            // callbacks don't start a second one.
            if (adapter.map != null && adapter.loading.compareAndSet(false, true)) {
                TaskExecutor.execute(new TripDrawQueueTask(adapter));
            }
        }
    }
}
