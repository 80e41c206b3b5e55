/*
 * Logs location listener registration results and each location update at debug level; nothing
 * else is done with the location, whose text comes from its own toString.
 */
package app.callbacks2;

import com.mivaren.context.Diag;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;

public final class LocationLogger implements LocationListener {
    @Override // com.mivaren.context.LocationListener
    public final void RegisterFailed(int i) {
        Diag.d("BWApplication", "startLocationListener KO: " + i);
    }

    @Override // com.mivaren.context.LocationListener
    public final void RegisterSucceeded() {
        Diag.d("BWApplication", "startLocationListener OK");
    }

    @Override // com.mivaren.context.LocationListener
    public final void OnLocationUpdated(Location location) {
        Diag.d("BWApplication", "Got location: " + location);
    }
}
