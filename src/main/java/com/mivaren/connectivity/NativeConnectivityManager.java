/*
 * Tracks Android networks that offer internet over Wi-Fi or cellular and pushes the combined state
 * to native listeners. The constructor registers a NetCallBack, and every callback updates the
 * tracked network set, recomputes the cached availability and type, and sends a fresh
 * ConnectivityInfo to each registered listener. Register and Unregister change the listener set
 * under a lock, and a new listener receives the cached state at once. OnDestroy or finalization
 * unregisters the callback.
 */
package com.mivaren.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.mivaren.context.Diag;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class NativeConnectivityManager {
    private static final String LOG_AREA = "NativeConnectivityManager";

    private final ConnectivityManager connectivityManager;
    private final ReentrantLock lock;
    /**
     * Ordered by NativeConnectivityListener.compareTo, so membership, duplicates and removal are
     * decided by NativeCompare, not by equals.
     */
    private final TreeSet<NativeConnectivityListener> listeners;
    private final NetCallBack networkCB;
    /**
     * Cached results of the last checkCapabilities pass, read by QueryInfo.
     */
    private boolean connectivityAvailable;
    private int connectivityType;
    /**
     * Networks reported by onAvailable and not yet by onLost; only the callback methods change it.
     */
    Set<Network> networks = new HashSet<Network>();

    public class NetCallBack extends ConnectivityManager.NetworkCallback {
        private NetCallBack() {}

        /**
         * Recomputes state from every tracked network: a network counts only if it has the
         * internet capability, and Wi-Fi wins over cellular. For example, Wi-Fi without internet
         * plus cellular with internet gives connected true and TypeCellular.
         */
        private void checkCapabilities() {
            boolean connected = false;
            boolean wifi = false;
            boolean cell = false;

            Diag.d(LOG_AREA, "checkCapabilities: " + networks.size() + " network(s)");
            Iterator<Network> iterator = networks.iterator();
            while (iterator.hasNext()) {
                Network network = iterator.next();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // The system returns null capabilities for a network it no longer knows, so that
                // network is skipped rather than failing the pass.
                if (capabilities == null)
                    continue;
                boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                boolean hasWifi = capabilities.hasTransport((NetworkCapabilities.TRANSPORT_WIFI));
                boolean hasCell = capabilities.hasTransport((NetworkCapabilities.TRANSPORT_CELLULAR));

                Diag.d(LOG_AREA, "checkCapabilities: " + network.hashCode() + ", internet = " + hasInternet + ", cell = " + hasCell + ", wifi = " + hasWifi);
                connected |= hasInternet;
                wifi |= (hasInternet && hasWifi);
                cell |= (hasInternet && hasCell);
            }

            connectivityAvailable = connected;


            if (wifi)
                connectivityType = ConnectivityInfo.TypeWifi;
            else if (cell)
                connectivityType = ConnectivityInfo.TypeCellular;
            else
                connectivityType = ConnectivityInfo.TypeUnknown;

            // Listeners are told on every callback, even when the computed state has not changed.
            InformListeners(QueryInfo());
        }

        @Override
        public void onAvailable(Network network) {
            Diag.d(LOG_AREA, "onAvailable: " + network.hashCode());
            networks.add(network);
            checkCapabilities();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            Diag.d(LOG_AREA, "onCapabilitiesChanged: " + network.hashCode());
            checkCapabilities();
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            Diag.d(LOG_AREA, "onLinkPropertiesChanged: " + network.hashCode());
            checkCapabilities();
        }

        @Override
        public void onLost(Network network) {
            Diag.d(LOG_AREA, "onLost: " + network.hashCode());
            networks.remove(network);
            checkCapabilities();
        }
    }

    public NativeConnectivityManager(Context ctx) {
        connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        lock = new ReentrantLock();
        listeners = new TreeSet<NativeConnectivityListener>();
        networkCB = new NetCallBack();

        connectivityAvailable = false;
        connectivityType = ConnectivityInfo.TypeUnknown;

        // Several transport types in one request match any of them, so this watches
        // internet-capable Wi-Fi or cellular networks.
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Registration comes last so every field the callback reads is already initialised.
        connectivityManager.registerNetworkCallback(request.build(), networkCB);
    }

    // Internal Methods
    private void InformListeners(ConnectivityInfo info) {
        Diag.d(LOG_AREA, "InformListeners: " + info.connected + " type: " + info.type);
        // The lock stops Register and Unregister from changing the set while it is being iterated.
        lock.lock();
        Iterator<NativeConnectivityListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().OnChange(info);
        }

        lock.unlock();
    }

    public ConnectivityInfo QueryInfo() {
        final ConnectivityInfo info = new ConnectivityInfo();

        info.connected = connectivityAvailable;
        info.type = connectivityType;

        return info;
    }

    public void Register(long native_handle) {
        NativeConnectivityListener listener = new NativeConnectivityListener(native_handle);

        lock.lock();
        // If NativeCompare finds an equal listener already stored, the set keeps the old one and
        // this add has no effect.
        listeners.add(listener);
        int count = listeners.size();
        lock.unlock();

        // The new listener gets the cached state immediately, outside the lock, instead of waiting
        // for the next network change.
        listener.OnChange(QueryInfo());

        Diag.d(LOG_AREA, "Registering new listener " + count);
    }

    public void OnDestroy() {
        connectivityManager.unregisterNetworkCallback(networkCB);
    }

    public void Unregister(long native_handle) {
        // A fresh wrapper with the same handle serves as the lookup key; removal works only if
        // NativeCompare reports it equal to the stored one.
        NativeConnectivityListener listener = new NativeConnectivityListener(native_handle);

        lock.lock();
        listeners.remove(listener);
        int count = listeners.size();
        lock.unlock();

        Diag.d(LOG_AREA, "Unregistering listener " + count);
    }

    @Override
    public void finalize() throws Throwable {

        connectivityManager.unregisterNetworkCallback(networkCB);

        super.finalize();
    }
}
