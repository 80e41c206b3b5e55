/*
 * Fans activity recognition results out to registered native listeners. The first RegisterListener
 * creates an observer and posts ManagerAction to the main looper to observe the LiveData in
 * ActivityRecognitionService. When the last listener leaves, the observer is removed, again on the
 * main looper. Each result reaches notifyListeners, which, unless muted, calls every listener once
 * per probable activity. The listeners set serves as the lock for both registration and dispatch.
 */
package com.mivaren.motion;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.mivaren.context.Diag;

import java.util.TreeSet;

public class NativeMotionManager {
    private static final String LOG_AREA = "NativeMotionManager";
    /**
     * LiveData observer changes must run on the main thread, so they are posted through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TreeSet<NativeMotionListener> listeners = new TreeSet<>();
    private boolean mute = false;
    private Observer<ActivityRecognitionResult> recognitionObserver;

    private void registerWithService() {
        ActivityRecognitionService.getRecognitionsResult()
                .observeForever(recognitionObserver);
    }

    private void unregisterFromService() {
        ActivityRecognitionService.getRecognitionsResult()
                .removeObserver(recognitionObserver);
    }

    private boolean IsMotionActivityAvailable() {
        return true;
    }

    private boolean Mute() {
        return mute;
    }

    private void Mute(boolean state) {
        Diag.i(LOG_AREA, state ? "Mute" : "UnMute");
        mute = state;
    }

    private void RegisterListener(NativeMotionListener listener) {
        synchronized (listeners) {
            Diag.i(LOG_AREA, "RegisterListener");

            // Only the first listener creates the observer. The field is set before the post, so
            // registerWithService finds it when it runs.
            if (listeners.isEmpty() && recognitionObserver == null) {
                Diag.i(LOG_AREA, "Register to ACTIVITY_RECOGNITION");
                recognitionObserver = result -> dispatchRecognitionResult(this, result);
                handler.post(new ManagerAction(this, 1));
            }

            listeners.add(listener);
        }
    }

    private void UnregisterListener(NativeMotionListener listener) {
        synchronized (listeners) {
            Diag.i(LOG_AREA, "UnregisterListener");
            listeners.remove(listener);

            if (listeners.isEmpty() && recognitionObserver != null) {
                Diag.i(LOG_AREA, "UnregisterListener->no more listener");
                // Copied to a local because the field is nulled before the posted removal runs.
                Observer<ActivityRecognitionResult> stale = recognitionObserver;
                handler.post(() -> ActivityRecognitionService.getRecognitionsResult().removeObserver(stale));
                recognitionObserver = null;
            }
        }
    }

    public static void observeRecognitions(NativeMotionManager manager) {
        manager.registerWithService();
    }

    public static void dispatchRecognitionResult(NativeMotionManager manager, ActivityRecognitionResult result) {
        manager.notifyListeners(result);
    }

    public static void stopObservingRecognitions(NativeMotionManager manager) {
        manager.unregisterFromService();
    }

    private void notifyListeners(ActivityRecognitionResult result) {
        // While muted, results are dropped rather than queued.
        if (mute) {
            return;
        }

        for (DetectedActivity entry : result.getProbableActivities()) {
            // Confidence comes from the first entry of the same type, scaled from percent to the
            // range 0 to 1, so 75 becomes 0.75.
            double confidence = 0;
            int actType = entry.getType();
            for (DetectedActivity act : result.getProbableActivities()) {
                if (act.getType() == actType) {
                    confidence = act.getConfidence() / 100d;
                    break;
                }
            }

            long timestamp = result.getTime();
            // The lock is held during the callbacks, so registration from another thread waits
            // until every listener has been told.
            synchronized (listeners) {
                for (NativeMotionListener listener : listeners) {
                    listener.OnMotionChange(actType, confidence, timestamp);
                }
            }
        }
    }
}
