/*
 * Keeps the set of native-backed sensor listeners and the one background watchdog thread they all
 * share. The constructor starts a HandlerThread at background priority and builds a Handler on its
 * looper. Each listener made by RegisterNativeListener gets that same Handler and the system
 * SensorManager. Registering, unregistering and muting all touch the listener list under one lock,
 * so a new listener takes the current mute flag, and unregistering also sweeps out listeners that
 * already stopped by themselves.
 */
package com.mivaren.sensor;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.mivaren.context.Diag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class NativeSensorManager {

    private static final String LOG_AREA = "AndroidSensorManager";

    //sensors manager
    private final SensorManager snsrMgr;
    //whether the listeners are muted
    private boolean mute = false;

    private ReentrantLock lock = new ReentrantLock();

    private ArrayList<NativeSensorListener> listeners = new ArrayList<>();

    //watchdog handler used to manage the sensor watchdog
    private final Handler watchdogHndlr;

    public NativeSensorManager(Context ctx) {
        HandlerThread watchdogThread = new HandlerThread("Sensor" + "watchdog", Process.THREAD_PRIORITY_BACKGROUND);
        watchdogThread.start();

        //get the android sensors manager
        this.snsrMgr = (SensorManager) ctx.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

        // getLooper waits until the started thread has a looper, so the thread must be started
        // first.
        watchdogHndlr = new Handler(watchdogThread.getLooper());
    }

    /**
     * The flag is stored before the lock is taken, then pushed to each existing listener; later
     * listeners copy it at registration.
     */
    private void Mute(boolean val) {
        Diag.i(LOG_AREA, ((val) ? "Mute" : "Unmute"));
        mute = val;

        lock.lock();
        for (NativeSensorListener l : listeners) {
            l.Mute(val);
        }
        lock.unlock();
    }

    private boolean Mute() {
        return mute;
    }

    private void RegisterNativeListener(int type, int samplingRate, long handle) {
        lock.lock();
        // The listener registers with the sensor and schedules its watchdog inside its own
        // constructor, so it is already live before it joins the list.
        NativeSensorListener l = new NativeSensorListener(type, samplingRate, handle, watchdogHndlr, snsrMgr);
        l.Mute(mute);
        listeners.add(l);
        lock.unlock();
    }


    private void UnregisterNativeListener(long handle) {
        lock.lock();
        boolean found = false;

        Iterator<NativeSensorListener> iterator = listeners.iterator();

        // One pass does two jobs: the listener whose native handle matches is stopped, freed and
        // removed, and any other listener already Done is cleaned up the same way; the warning
        // shows only when nothing at all was removed.
        while (iterator.hasNext()) {
            NativeSensorListener listener = iterator.next();
            if (listener.SameListener(handle)) {
                listener.StopListening();
                listener.Free();
                iterator.remove();
                found = true;
            } else if (listener.Done()) {
                listener.StopListening();
                listener.Free();
                iterator.remove();
                found = true;
            }
        }

        if (!found) {
            Diag.w(LOG_AREA, "Tried to unregister sensor listener that is not registered.");
        }
        lock.unlock();
    }
}
