/*
 * Tracks push, location and activity-recognition permission, GPS mode, power saving and battery
 * optimisation in one shared DeviceCapability, and reports battery and memory figures. The
 * constructor reads initial values, then registers listeners that post each change to the main
 * looper, update the record only when a value changes, and pass the listener a new
 * DeviceCapability built from it. Native handles get their own NativeDeviceCapabilityListener
 * through Register and lose it through Unregister, with the list guarded by a lock. Static helpers
 * repeat the compare-and-update logic for the relay and task classes; OnDestroy detaches only the
 * constructor's listeners.
 */
package com.mivaren.capability;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.mivaren.context.DeviceCapability;
import com.mivaren.context.DeviceCapabilityListener;
import com.mivaren.location.LocationModeListener;
import com.mivaren.location.LocationModeManager;
import com.mivaren.permission.ActivityRecognitionPermissionManager;
import com.mivaren.permission.LocationPermissionManager;
import com.mivaren.permission.PermissionListener;
import com.mivaren.permission.PermissionManager;
import com.mivaren.permission.PushPermissionManager;
import com.mivaren.power.PowerSaveModeListener;
import com.mivaren.power.PowerSaveModeManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class NativeDeviceCapabilityManager {
    private final LocationPermissionManager locationPermissionManager;
    private final PushPermissionManager pushPermissionManager;
    private final ActivityRecognitionPermissionManager activityRecognitionPermissionManager;

    private final PermissionListener locationPermissionListener;
    private final PermissionListener pushPermissionListener;
    private final PermissionListener activityRecognitionPermissionListener;

    private final LocationModeManager locationModeManager;
    private final LocationModeListener locationModeListener;

    private final PowerSaveModeManager powerSaveModeManager;
    private final PowerSaveModeListener powerSaveModeListener;

    /**
     * The single mutable record every change path reads and writes; listeners receive new
     * DeviceCapability instances built from it rather than this object.
     */
    private final DeviceCapability deviceCapability;

    /**
     * Unit divisors: process dirty memory from Android is in kilobytes and is divided by KB, total
     * and available memory are in bytes and are divided by MB, so all three memory methods return
     * megabytes.
     */
    private static final double KB = 1024.0;
    private static final double MB = KB * 1024.0;

    /**
     * Sticky ACTION_BATTERY_CHANGED intent captured once in the constructor; registerReceiver with
     * a null receiver does not subscribe, so battery readings reflect that moment.
     */
    private final Intent batteryStatus;
    private final ActivityManager activityManager;

    /**
     * All constructor listeners and handlePushPermission post here, so updates to deviceCapability
     * from those paths run in order on the main thread.
     */
    private final Handler mainLooperHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards listeners; Register and Unregister take it around every list access.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final ArrayList<NativeDeviceCapabilityListener> listeners = new ArrayList<>();

    public NativeDeviceCapabilityManager(Context mContext, DeviceCapabilityListener capabilityListener) {
        pushPermissionManager = new PushPermissionManager(mContext);
        locationPermissionManager = new LocationPermissionManager(mContext);
        activityRecognitionPermissionManager = new ActivityRecognitionPermissionManager(mContext);
        locationModeManager = new LocationModeManager(mContext);
        powerSaveModeManager = new PowerSaveModeManager(mContext);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryStatus = mContext.registerReceiver(null, intentFilter);
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Initial values are read synchronously before any listener is registered, so the record
        // starts from a full snapshot rather than waiting for callbacks.
        deviceCapability = new DeviceCapability(isGrantedPush(),
                isGrantedLocation(),
                isGrantedActivity(),
                isGPSEnable(),
                isPowerSavingEnable(),
                isBatteryOptimisationEnable());

        // Posted so the first snapshot, carrying the values read above, is delivered on the main
        // looper; a null listener skips it.
        mainLooperHandler.post(() -> {
            if (capabilityListener == null) return;
            capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
        });

        pushPermissionListener = (permissionManager, granted) -> {
            mainLooperHandler.post(() -> {
                // Returning early on an unchanged value stops duplicate callbacks, e.g. a repeated
                // true for an already granted permission yields no notification.
                if (deviceCapability.pushPermissionGranted == granted) return;
                deviceCapability.pushPermissionGranted = granted;

                if (capabilityListener == null) return;
                capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
            });
        };

        locationPermissionListener = (permissionManager, granted) -> {
            mainLooperHandler.post(() -> {
                if (deviceCapability.locationPermissionGranted == granted) return;
                deviceCapability.locationPermissionGranted = granted;

                if (capabilityListener == null) return;
                capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
            });
        };

        activityRecognitionPermissionListener = (permissionManager, granted) -> {
            mainLooperHandler.post(() -> {
                if (deviceCapability.activityPermissionGranted == granted) return;
                deviceCapability.activityPermissionGranted = granted;

                if (capabilityListener == null) return;
                capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
            });
        };

        locationModeListener = (provider) -> {
            mainLooperHandler.post(() -> {
                // Only FULL counts as GPS enabled; any other provider stores false.
                boolean gpsEnabled = provider == LocationModeManager.LocationProvider.FULL;
                if (deviceCapability.gpsEnabled == gpsEnabled) return;
                deviceCapability.gpsEnabled = gpsEnabled;

                if (capabilityListener == null) return;
                capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
            });
        };

        powerSaveModeListener = new PowerSaveModeListener() {
            @Override
            public void onBatteryOptimisationUpdate(int batteryOptimization) {
                // A value of 255 is dropped before posting and leaves the record untouched;
                // otherwise 1 means enabled and any other value disabled.
                if (batteryOptimization == 255) return;
                mainLooperHandler.post(() -> {
                    boolean batteryOptimisationEnabled = batteryOptimization == 1;
                    if (deviceCapability.batteryOptimisationEnabled == batteryOptimisationEnabled) return;
                    deviceCapability.batteryOptimisationEnabled = batteryOptimisationEnabled;

                    if (capabilityListener == null) return;
                    capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
                });
            }

            @Override
            public void onPowerSaveModeUpdate(int powerSavingMode) {
                if (powerSavingMode == 255) return;
                mainLooperHandler.post(() -> {
                    boolean powerSavingEnabled = powerSavingMode == 1;
                    if (deviceCapability.powerSavingEnabled == powerSavingEnabled) return;
                    deviceCapability.powerSavingEnabled = powerSavingEnabled;

                    if (capabilityListener == null) return;
                    capabilityListener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
                });
            }
        };

        // Registration happens only after the record and all listener fields are set.
        pushPermissionManager.register(pushPermissionListener);
        locationPermissionManager.register(locationPermissionListener);
        activityRecognitionPermissionManager.register(activityRecognitionPermissionListener);
        locationModeManager.register(locationModeListener);
        powerSaveModeManager.register(powerSaveModeListener);
    }

    /**
     * Creates a listener for the native handle, subscribes it to all five managers, then records
     * it under the lock so Unregister can find it; registering the same handle twice adds two
     * entries.
     */
    private void Register(long nativeHandle) {
        NativeDeviceCapabilityListener listener = new NativeDeviceCapabilityListener(nativeHandle);

        pushPermissionManager.register(listener);
        locationPermissionManager.register(listener);
        activityRecognitionPermissionManager.register(listener);
        locationModeManager.register(listener);
        powerSaveModeManager.register(listener);

        lock.lock();
        listeners.add(listener);
        lock.unlock();
    }

    // Entry points used by the shared runnable and permission listener classes.
    public static void handlePushPermission(NativeDeviceCapabilityManager manager, DeviceCapabilityListener listener,
            PermissionManager permissionManager, boolean granted) {
        // Unlike the apply methods, this posts its own update to the main looper rather than
        // changing the record on the caller's thread.
        manager.mainLooperHandler.post(() -> {
            DeviceCapability deviceCapability = manager.deviceCapability;
            if (deviceCapability.pushPermissionGranted == granted) return;
            deviceCapability.pushPermissionGranted = granted;

            if (listener == null) return;
            listener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
        });
    }

    /**
     * Runs on the caller's thread without posting; handleActivityPermission reaches it through a
     * posted CapabilityUpdateTask.
     */
    public static void applyActivityPermission(NativeDeviceCapabilityManager manager, boolean granted,
            DeviceCapabilityListener listener) {
        DeviceCapability deviceCapability = manager.deviceCapability;
        if (deviceCapability.activityPermissionGranted == granted) return;
        deviceCapability.activityPermissionGranted = granted;

        if (listener == null) return;
        listener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
    }

    /**
     * Mirrors the constructor's location-mode listener but updates immediately on the caller's
     * thread.
     */
    public static void applyLocationMode(NativeDeviceCapabilityManager manager, DeviceCapabilityListener listener,
            LocationModeManager.LocationProvider provider) {
        boolean gpsEnabled = provider == LocationModeManager.LocationProvider.FULL;
        DeviceCapability deviceCapability = manager.deviceCapability;
        if (deviceCapability.gpsEnabled == gpsEnabled) return;
        deviceCapability.gpsEnabled = gpsEnabled;

        if (listener == null) return;
        listener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
    }

    public static void applyLocationPermission(NativeDeviceCapabilityManager manager, boolean granted,
            DeviceCapabilityListener listener) {
        DeviceCapability deviceCapability = manager.deviceCapability;
        if (deviceCapability.locationPermissionGranted == granted) return;
        deviceCapability.locationPermissionGranted = granted;

        if (listener == null) return;
        listener.onCapabilityUpdate(new DeviceCapability(deviceCapability));
    }

    /**
     * Sends a snapshot of the current record without changing it; a null listener is ignored.
     */
    public static void notifyCapability(NativeDeviceCapabilityManager manager, DeviceCapabilityListener listener) {
        if (listener == null) return;
        listener.onCapabilityUpdate(new DeviceCapability(manager.deviceCapability));
    }

    public static void handleActivityPermission(NativeDeviceCapabilityManager manager, DeviceCapabilityListener listener,
            PermissionManager permissionManager, boolean granted) {
        // Selector 1 makes the task call applyActivityPermission once the main looper runs it.
        manager.mainLooperHandler.post(new CapabilityUpdateTask(manager, granted, listener, 1));
    }

    public int BatteryLevel() {
        // Returns -1 if the captured intent lacks the extra; divide by MaxBatteryLevel for a
        // fraction, e.g. 45 of 100.
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public int MaxBatteryLevel() {
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    public double MemoryAppUsed() {
        // getMyMemoryState fills in this process's pid, which is then the only pid queried.
        ActivityManager.RunningAppProcessInfo memoryInfo = new ActivityManager.RunningAppProcessInfo();
        activityManager.getMyMemoryState(memoryInfo);
        int[] pids = new int[] { memoryInfo.pid };

        // Private dirty memory in kilobytes divided by 1024, e.g. 51200 kB gives 50.0.
        return activityManager.getProcessMemoryInfo(pids)[0].getTotalPrivateDirty() / KB;
    }

    public double MemoryDeviceTotal() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem / MB;
    }

    public double MemoryDeviceUsed() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // Used memory is total minus available, e.g. 4 GiB total and 1.5 GiB available give
        // 2560.0.
        return (memoryInfo.totalMem - memoryInfo.availMem) / MB;
    }

    /**
     * Removes only the constructor's listeners; native listeners added through Register stay
     * attached until Unregister.
     */
    public void OnDestroy() {
        pushPermissionManager.unregister(pushPermissionListener);
        locationPermissionManager.unregister(locationPermissionListener);
        activityRecognitionPermissionManager.unregister(activityRecognitionPermissionListener);
        locationModeManager.unregister(locationModeListener);
        powerSaveModeManager.unregister(powerSaveModeListener);
    }

    public void Unregister(long nativeHandle) {
        lock.lock();

        // Stops at the first matching handle; the removal inside the loop is followed by break, so
        // iteration does not continue over the changed list.
        for (NativeDeviceCapabilityListener listener : listeners) {
            if (listener.HasHandle(nativeHandle)) {
                pushPermissionManager.unregister(listener);
                locationPermissionManager.unregister(listener);
                activityRecognitionPermissionManager.unregister(listener);
                locationModeManager.unregister(listener);
                powerSaveModeManager.unregister(listener);

                // Native resources are freed after the listener is detached from all five
                // managers.
                listener.FreeNative();
                listeners.remove(listener);
                break;
            }
        }

        lock.unlock();
    }

    public void checkCapability() {
        // Asks each manager to re-check its state; any change reported through the listeners above
        // is applied only if it differs from the record.
        locationModeManager.checkProvider();
        pushPermissionManager.checkPermission();
        locationPermissionManager.checkPermission();
        activityRecognitionPermissionManager.checkPermission();
        powerSaveModeManager.checkBatteryOptimisation();
    }

    public boolean isBatteryOptimisationEnable() {
        // Only a value of 1 counts as enabled.
        return powerSaveModeManager.batteryOptimized() == 1;
    }

    public boolean isGPSEnable() {
        return locationModeManager.provider() == LocationModeManager.LocationProvider.FULL;
    }

    public boolean isGrantedActivity() {
        return activityRecognitionPermissionManager.isGranted();
    }

    public boolean isGrantedLocation() {
        return locationPermissionManager.isGranted();
    }

    public boolean isGrantedPush() {
        return pushPermissionManager.isGranted();
    }

    public boolean isPowerSavingEnable() {
        return powerSaveModeManager.powerSaving() == 1;
    }
}
