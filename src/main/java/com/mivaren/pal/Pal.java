/*
 * Builds one set of platform service objects from a single Context and exposes them as public
 * final fields for other code to share. The constructor's order matters: cpuMgr is created before
 * the interactivity monitor and alarm manager that take it, and capMgr before the location manager
 * that takes it. OnDestroy passes teardown to the fence, alarm, interactivity, connectivity and
 * capability managers, while the other fields get no teardown call here.
 */
package com.mivaren.pal;

import android.content.Context;

import com.mivaren.alarm.NativeAlarmManager;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.connectivity.NativeConnectivityManager;
import com.mivaren.context.DeviceCapabilityListener;
import com.mivaren.cpu.CpuManager;
import com.mivaren.geo.AndroidFenceManager;
import com.mivaren.http.Client;
import com.mivaren.interactivity.InteractivityMonitor;
import com.mivaren.location.NativeLocationManager;
import com.mivaren.motion.NativeMotionManager;
import com.mivaren.rescue.Rescuer;
import com.mivaren.sensor.NativeSensorManager;

public class Pal {
    public final CpuManager cpuMgr;
    public final NativeDeviceCapabilityManager capMgr;
    public final NativeSensorManager snsrMgr;
    public final AndroidFenceManager fncMgr;
    public final NativeLocationManager locMgr;
    public final NativeMotionManager motMgr;
    public final NativeConnectivityManager conMgr;
    public final InteractivityMonitor interactMon;
    public final NativeAlarmManager alarmMgr;
    public final Client httpClient;
    public final String resPath;
    public final Rescuer rescuer;
    public final String sdkVersion;

    /**
     * diag is passed only to the capability manager, and the caller-supplied httpClient is stored
     * as given.
     */
    public Pal(Context ctx, Client httpClient, DeviceCapabilityListener diag) {
        this.cpuMgr = new CpuManager(ctx);
        this.capMgr = new NativeDeviceCapabilityManager(ctx, diag);
        this.snsrMgr = new NativeSensorManager(ctx);
        this.fncMgr = new AndroidFenceManager(ctx);
        this.locMgr = new NativeLocationManager(ctx, capMgr);
        this.motMgr = new NativeMotionManager();
        this.conMgr = new NativeConnectivityManager(ctx);
        this.interactMon = new InteractivityMonitor(ctx, cpuMgr);
        this.alarmMgr = new NativeAlarmManager(ctx, cpuMgr);
        this.httpClient = httpClient;
        // Absolute path of the app's private files directory, computed once at construction.
        this.resPath = ctx.getFilesDir().getAbsolutePath();
        this.rescuer = new Rescuer(ctx);
        this.sdkVersion = "21.0.23042802";
    }

    /**
     * Teardown reaches only five of the held objects; the sensor, location, motion and CPU
     * managers, the rescuer and the client are not called.
     */
    public void OnDestroy() {
        fncMgr.OnDestroy();
        alarmMgr.OnDestroy();
        interactMon.OnDestroy();
        conMgr.OnDestroy();
        capMgr.OnDestroy();
    }
}
