/*
 * Classifies the enabled location providers into one of four modes and reports changes to
 * listeners. The object is itself the receiver for provider-change broadcasts. register attaches
 * it when the first listener arrives, and unregister detaches it once the set is empty. Each
 * broadcast runs checkProvider, which recomputes the mode and notifies only when it differs from
 * the cached one. register also pushes the current mode straight to the new listener.
 */
package com.mivaren.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.mivaren.context.Diag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LocationModeManager extends BroadcastReceiver {
    private static final String LOG_AREA = "LocationModeManager";

    /**
     * FULL means both GPS and network are enabled, and NONE means neither is; other providers are
     * ignored.
     */
    public enum LocationProvider {
        NONE,
        GPS_ONLY,
        NETWORK_ONLY,
        FULL,
    }

    public static class Provider {
        public LocationProvider provider;

        public Provider(LocationProvider _provider) {
            provider = _provider;
        }
    }

    private final WeakReference<Context> wContext;
    private final LocationManager locationManager;
    private final ReentrantLock lock = new ReentrantLock();
    private final HashSet<LocationModeListener> listeners;
    /**
     * Last mode seen by checkProvider. Null means nothing has been reported yet, so the next check
     * always notifies; it is reset when the last listener leaves.
     */
    private Provider currentProvider;

    public LocationModeManager(Context context) {
        wContext = new WeakReference<>(context.getApplicationContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listeners = new HashSet<>();
    }

    public void checkProvider() {
        final LocationProvider provider = provider();
        // For example, a cached GPS_ONLY followed by FULL notifies everyone, while FULL followed
        // by FULL does nothing. The comparison and the cache update run outside the lock.
        if (currentProvider == null || currentProvider.provider != provider) {
            lock.lock();
            for (LocationModeListener listener : listeners) {
                listener.onLocationModeUpdate(provider);
            }
            lock.unlock();
            // Cached only after all listeners have been told.
            currentProvider = new Provider(provider);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        checkProvider();
    }

    public LocationProvider provider() {
        // With true, only enabled providers are listed.
        final List<String> providers = locationManager.getProviders(true);
        final LocationProvider provider;

        if (providers.contains(LocationManager.GPS_PROVIDER) &&
                providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationProvider.FULL;
        }
        else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationProvider.GPS_ONLY;
        }
        else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationProvider.NETWORK_ONLY;
        }
        else {
            provider = LocationProvider.NONE;
        }

        // Logged on every call, including checks that find no change.
        Diag.i(LOG_AREA, "LocationModeUpdate provider:" + provider);
        return provider;
    }

    public void register(LocationModeListener l) {
        // The new listener gets the current mode at once, even if it is not stored below. This
        // does not update currentProvider.
        l.onLocationModeUpdate(provider());

        Context context = wContext.get();
        if (context == null) {
            // Without a context the listener is not stored and gets no later updates.
            return;
        }

        lock.lock();
        // The receiver is registered only when the set goes from empty to non-empty.
        if (listeners.isEmpty()) {
            IntentFilter i = new IntentFilter();
            i.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(this, i);
        }
        listeners.add(l);
        lock.unlock();
    }

    public void unregister(LocationModeListener l) {
        Context context = wContext.get();
        lock.lock();
        listeners.remove(l);
        if (listeners.isEmpty()) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
            // Cleared so that the first broadcast after a later register always notifies.
            currentProvider = null;
        }
        lock.unlock();
    }

}
