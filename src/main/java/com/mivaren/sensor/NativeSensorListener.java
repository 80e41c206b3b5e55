package com.mivaren.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.mivaren.context.Diag;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Forwards one Android sensor's samples to a native listener identified by nativeHandle. A
 * watchdog on a separate handler re-registers the sensor when samples stop arriving. State changes
 * happen under lock, so the watchdog, sensor callbacks and StopListening never interleave.
 */
class NativeSensorListener implements SensorEventListener {

    private static final String LOG_AREA = "NativeSensorListener";

    //delay (ms) without samples after which the watchdog restarts the sensor
    private volatile int delayThreshold;
    //sensor manager to register/unregister the listeners
    private final SensorManager snsrMgr;
    //sampling period
    private final int samplingPeriodUs;
    //watchdog handler used to ensure that the samples are still arriving
    private final Handler watchdogHndlr;
    //timestamp of the last sample received
    private volatile long lastSampleTs;
    //counter of samples
    private volatile long sampleCounter;

    private long timeReference;

    private final long nativeHandle;

    private final Sensor sensor;

    private volatile boolean done = false;

    private ReentrantLock lock = new ReentrantLock();

    private boolean mute = false;

    //delay used if no samples received since registration
    private static final int LOW_DELAY_FOR_FIRST_SAMPLE = 250;
    private static final int HIGH_DELAY_FOR_FIRST_SAMPLE = 2000;
    //delay used if samples already received since registration
    private static final int MAX_DELAY_BETWEEN_SAMPLES = 150;


    /**
     * The action to restart a sensor if need. This is going to be executed by the watchdog thread.
     */
    private final Runnable onWatchdogExpiration = new Runnable() {
        @Override
        public void run() {

            // The lock is re-entrant, which matters because Register() below takes it again on the
            // same thread.
            NativeSensorListener.this.lock.lock();

            // A run already dequeued when StopListening removed the callbacks still gets here.
            // Checking done under the lock keeps it from re-registering a stopped listener.
            if (NativeSensorListener.this.done) {
                NativeSensorListener.this.lock.unlock();
                return;
            }

            //reschedule the watchdog
            NativeSensorListener.this.watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);

            // lastSampleTs is wall-clock ms, set either by Register or from the converted sample
            // time. So with the threshold at 150 and the last sample 200 ms old, the sensor is
            // restarted.
            long delta = System.currentTimeMillis() - NativeSensorListener.this.lastSampleTs;
            if (delta > NativeSensorListener.this.delayThreshold) {
                Diag.w(LOG_AREA, "Delay " + delta + " detected in snsr lstnr " + NativeSensorListener.this.nativeHandle + " ...Restarting");

                //restart
                Register();
            }

            NativeSensorListener.this.lock.unlock();
        }
    };


    /**
     * The sampling period is fixed at 5000 us, about 200 Hz. If the type has no default sensor,
     * nothing is registered and no watchdog is scheduled, so the listener stays idle and done
     * stays false.
     */
    public NativeSensorListener(int android_hndl, int detectorSampleRate, long listenerAddr, Handler watchdogHndlr, SensorManager sensMgr) {
        this.nativeHandle = listenerAddr;
        this.watchdogHndlr = watchdogHndlr;
        this.samplingPeriodUs = 5000;
        this.snsrMgr = sensMgr;
        sampleCounter = 0;

        sensor = sensMgr.getDefaultSensor(android_hndl);
        Diag.d(LOG_AREA, "Start Listening for " + listenerAddr);
        if (sensor == null) {
            Diag.e(LOG_AREA, "Error: The default sensor for " + listenerAddr + " of type " + android_hndl + " doesn't exist");
        } else {

            //compute the time reference (ms) to convert the sensors' elapsed-realtime timestamps to utc time
            timeReference = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            //register the sensor
            Register();
            //schedule the watchdog
            watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);
        }
    }

    /**
     * Corrects the reference frame to represent the ISO reference frame from the android reference frame.
     */
    private float[] CorrectReferenceFrame(float[] values, int type) {
        //correct the reference frame to represent the ISO reference frame
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Only accelerometer axes are negated, so (0, 0, 9.81) becomes (0, 0, -9.81). The
            // array is modified in place and returned. Other types pass through unchanged.
            values[0] = -values[0];
            values[1] = -values[1];
            values[2] = -values[2];
        }
        return values;
    }

    /**
     * Unregistering first means a restart from the watchdog never leaves a double registration.
     * Resetting lastSampleTs makes the new threshold count from now.
     */
    private void Register() {
        lock.lock();
        //mark the last sample ts for the watchdog unregistration
        this.lastSampleTs = System.currentTimeMillis();

        snsrMgr.unregisterListener(this);
        if (snsrMgr.registerListener(this, sensor, samplingPeriodUs)) {
            Diag.d(LOG_AREA, "Registered native listener " + this.nativeHandle);
            // A successful registration gets 2000 ms for its first sample; a failed one gets only
            // 250 ms before the next retry.
            delayThreshold = HIGH_DELAY_FOR_FIRST_SAMPLE;
        } else {
            // Problem registering the listener
            Diag.e(LOG_AREA, "Registration of sensor " + this.nativeHandle + " listener failed");
            delayThreshold = LOW_DELAY_FOR_FIRST_SAMPLE; // Let's set the low delay if nothing is received so we don't wait for nothing.
        }

        lock.unlock();
    }

    public boolean Done() {
        return done;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final int sensorType = event.sensor.getType();
        final int accuracy = event.accuracy;
        // event.timestamp is in ns. Dividing by 1e6 gives ms, and adding the constructor's
        // reference gives wall-clock ms. With a reference of 1,000,000 and 5,000,000,000 ns this
        // gives 1,005,000.
        final long timestamp = this.timeReference + (event.timestamp / 1000000L);
        final long nativeHandle = this.nativeHandle;
        final float[] data = CorrectReferenceFrame(event.values, sensorType);

        boolean doneAfterDataEnqueued = false;

        lock.lock();
        // Muted samples are dropped and lastSampleTs is not updated. While muted, the watchdog
        // therefore keeps re-registering once the threshold passes.
        if (!done && !mute) {

            //mark the timestamp to use it in the watchdog
            lastSampleTs = timestamp;

            // Either first-sample threshold means this is the first sample since the last
            // Register.
            if ((delayThreshold == LOW_DELAY_FOR_FIRST_SAMPLE) || (delayThreshold == HIGH_DELAY_FOR_FIRST_SAMPLE)) {

                Diag.d(LOG_AREA, "Received first sample for " + this.nativeHandle);
                //the first has been received, restore the default delay
                delayThreshold = MAX_DELAY_BETWEEN_SAMPLES;
            }

            // OnSample always takes six values. Shorter arrays are padded with zeros, and arrays
            // longer than six are sent as all zeros.
            switch (data.length) {
                case 1:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], 0, 0, 0, 0, 0);
                    break;

                case 2:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], data[1], 0, 0, 0, 0);
                    break;

                case 3:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], data[1], data[2], 0, 0, 0);
                    break;

                case 4:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], data[1], data[2], data[3], 0, 0);
                    break;

                case 5:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], data[1], data[2], data[3], data[4], 0);
                    break;

                case 6:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, data[0], data[1], data[2], data[3], data[4], data[5]);
                    break;

                default:
                    doneAfterDataEnqueued = !OnSample(nativeHandle, sensorType, accuracy, timestamp, event.timestamp, 0, 0, 0, 0, 0, 0);
                    break;
            }

            // A false return from OnSample means the native side wants no more samples.
            // StopListening re-takes the lock already held here.
            if (doneAfterDataEnqueued) {
                StopListening();
            }

            sampleCounter++;
        }

        lock.unlock();
    }

    /**
     * Stop listening and clean the listener with the sensor manager
     */
    public void StopListening() {
        // Only the first call unregisters and removes the watchdog; later calls do nothing.
        lock.lock();

        if (!done) {

            Diag.d(LOG_AREA, "Stop listening for " + this.nativeHandle + "(" + sampleCounter + " samples collected)");

            done = true;
            sampleCounter = 0;

            snsrMgr.unregisterListener(this);
            watchdogHndlr.removeCallbacks(onWatchdogExpiration);
        }

        lock.unlock();
    }

    //free the native side object
    public void Free() {
        FreeNative();
    }

    //get a call back from the manager to mute/unmute the sensor
    public void Mute(boolean mute) {
        // Takes effect from the next sample; muted samples are discarded, not queued.
        this.mute = mute;
    }

    //tells if the listener is the same as the listener corresponding to the nativeHandle
    public native boolean SameListener(long nativeHandle);

    //native method to push a sample
    //the returned value is true if we keep the listener, false if we stop listening
    private native boolean OnSample(long listenerNativeHandle, int type, int accuracy, long timestamp, long nativeTimestampNs, double val0, double val1, double val2, double val3, double val4, double val5);

    //free native objects
    private native void FreeNative();
}
