/*
 * Keeps partial wake locks in a map keyed by label. acquireLock creates a label's lock on first
 * use and acquires it. releaseLock releases it once and drops it from the map when it is no longer
 * held. Both methods are synchronized on the instance, so map and lock changes from different
 * threads do not interleave.
 */
package com.mivaren.cpu;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;

/**
 * Keeps the CPU awake while work is in progress: one partial wake lock per label, counted, so
 * each acquireLock needs a matching releaseLock with the same label.
 */
public class CpuManager {
    private final PowerManager powerManager;
    private final HashMap<String, PowerManager.WakeLock> locks = new HashMap<>();

    public CpuManager(Context context) {
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public synchronized void acquireLock(String label) {
        PowerManager.WakeLock lock = locks.get(label);
        if (lock == null) {
            // Wake locks are reference-counted by default, so two acquires on one label need two
            // releases before isHeld turns false.
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mivaren:" + label);
            locks.put(label, lock);
        }
        lock.acquire();
    }

    /**
     * A release without a matching acquire is ignored.
     */
    public synchronized void releaseLock(String label) {
        PowerManager.WakeLock lock = locks.get(label);
        if (lock != null && lock.isHeld()) lock.release();
        // Removal waits until the lock is fully released, so outstanding acquires keep their lock;
        // the next acquire then creates a fresh one.
        if (lock != null && !lock.isHeld()) locks.remove(label);
    }
}
