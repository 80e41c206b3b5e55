package app.ui;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * When a() is called, it requests a bitmap from the same map, delivered to BitmapLoadedCallback.
 */
public final class MapReadyCallback implements z4.a_2.d {
    public final TripSnapshotRunnable snapshot;

    public MapReadyCallback(TripSnapshotRunnable outer) {
        this.snapshot = outer;
    }

    @Override
    public final void a() {
        z4.a_2 map = snapshot.outer.owner.map;
        BitmapLoadedCallback bitmapCallback = new BitmapLoadedCallback(MapReadyCallback.this);
        try {
            map.a.Z(new z4.n_2(bitmapCallback), null);
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown unchecked, as in TripSnapshotRunnable.
            throw new RuntimeRemoteException(e);
        }
    }
}
