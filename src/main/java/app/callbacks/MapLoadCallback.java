package app.callbacks;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.snapshot.SnapshotRequest;

/**
 * Requests a snapshot of the Google Map once the map has loaded the current request.
 */
public final class MapLoadCallback implements z4.a_2.d {

    public final MapActivity activity;
    public final SnapshotRequest item;

    public MapLoadCallback(MapActivity activity, SnapshotRequest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void a() {
        // Runs once the map has loaded the drawn request. It asks the map for a snapshot, which
        // BitmapResultCallback receives.
        z4.a_2 map = activity.googleMap;
        BitmapResultCallback callback = new BitmapResultCallback(this);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            map.a.Z(new z4.n_2(callback), null);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
