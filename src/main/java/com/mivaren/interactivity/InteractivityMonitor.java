/*
 * Tracks whether the screen is on or off and passes each change to registered listeners. A screen
 * on/off broadcast receiver is registered with the application context when the listener set grows
 * from empty to one entry. It is removed when the set drops back to empty or when OnDestroy runs.
 * Each broadcast becomes an InteractivityInfo that goes to every listener under the read lock and
 * a CpuManager lock. QueryInfo instead polls PowerManager directly and does not depend on
 * listeners.
 */
package com.mivaren.interactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.mivaren.cpu.CpuManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InteractivityMonitor {
    private static final String LOG_AREA = "InteractivityMonitor";

    private final PowerManager pmMgr;
    private final WeakReference<Context> wContext;
    private final CpuManager cpuMgr;
    /**
     * The read lock is held while listeners are notified, and the write lock is held for add and
     * remove, so the set cannot change during a dispatch.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final HashSet<InteractivityListener> listeners = new HashSet<>();
    private final IntentFilter filter;
    /**
     * Null whenever no receiver is registered; UnregisterWithPmMgr always resets it.
     */
    private BroadcastReceiver receiver;

    public InteractivityMonitor(Context context, CpuManager _cpuMgr)
    {
        // Only the application context is kept, and only weakly; if it has been collected,
        // registering and unregistering the receiver are skipped.
        wContext = new WeakReference<>(context.getApplicationContext());
        cpuMgr = _cpuMgr;
        pmMgr = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Listeners must not call RegisterListener or UnregisterListener from their callback: this
     * thread holds the read lock, and a ReentrantReadWriteLock cannot upgrade it to the write
     * lock.
     */
    private void InformListeners(InteractivityInfo info)
    {
        rwl.readLock().lock();
        // The CpuManager lock is taken and released with the same tag, bracketing the whole
        // dispatch.
        cpuMgr.acquireLock("Interactivity event");
        for(InteractivityListener listener : listeners)
        {
            listener.OnInteractivityChange(info);
        }
        cpuMgr.releaseLock("Interactivity event");
        rwl.readLock().unlock();
    }

    private void RegisterWithPmMgr()
    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The filter admits only screen-on and screen-off, so screen-on maps to true and
                // screen-off maps to false.
                InformListeners(new InteractivityInfo(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
            }
        };
        Context context = wContext.get();
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    private void UnregisterWithPmMgr()
    {
        Context context = wContext.get();
        if (context != null) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
        // Cleared even when the context is gone, so a later first listener creates a fresh
        // receiver.
        receiver = null;
    }

    public void OnDestroy()
    {
        UnregisterWithPmMgr();
    }

    public InteractivityInfo QueryInfo()
    {
        return new InteractivityInfo(pmMgr.isInteractive());
    }

    public void RegisterListener(InteractivityListener listener)
    {
        rwl.writeLock().lock();
        // add returns false for a listener already present, so a duplicate never registers a
        // second receiver; a size of 1 means the set was just empty.
        if(listeners.add(listener) && listeners.size() == 1)
        {
            RegisterWithPmMgr();
        }
        rwl.writeLock().unlock();
    }

    public void UnregisterListener(InteractivityListener listener)
    {
        rwl.writeLock().lock();
        // Removing an unknown listener returns false and changes nothing; the receiver is dropped
        // only when the last listener leaves.
        if (listeners.remove(listener) && listeners.size() == 0)
        {
            UnregisterWithPmMgr();
        }
        rwl.writeLock().unlock();
    }
}
