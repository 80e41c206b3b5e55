/*
 * Receives activity recognition broadcasts from Google Play services and republishes each result
 * through a static LiveData. onEngineStarted requests updates through a PendingIntent aimed back
 * at this receiver, onEngineStopped removes them, and onPermissionChanged switches between the
 * two. The static pendingIntent field is non-null only while a request is believed active, so
 * repeated starts are ignored. Each received result is logged and may restart ContextService when
 * a moving activity is detected. It is then set on recognitionsResult for observers such as
 * NativeMotionManager.
 */
package com.mivaren.motion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.mivaren.context.ContextService;
import com.mivaren.context.Diag;
import com.mivaren.permission.ActivityRecognitionPermissionManager;

import java.util.List;

public class ActivityRecognitionService extends BroadcastReceiver {
    /**
     * onReceive checks this action, so broadcasts carrying any other action are dropped.
     */
    public static final String ACTIVITY_RECOGNITION_ACTION = "com.mivaren.broadcast.ACTIVITY_RECOGNITION";
    public static final int ACTIVITY_RECOGNITION_REQUEST_CODE = 95642;

    private static final String LOG_AREA = "ActivityRecognitionSvc";
    // Detection interval asked of activity recognition
    private static final long DETECTION_INTERVAL_MS = 60_000L;
    /**
     * Shared by all receiver instances. It is set when updates are requested and cleared on stop,
     * on a SecurityException or when the request task fails, which lets a later onEngineStarted
     * request again.
     */
    private static PendingIntent pendingIntent;

    /**
     * Holds only the latest result; observers registered later receive that last value first.
     */
    private static final MutableLiveData<ActivityRecognitionResult> recognitionsResult = new MutableLiveData<>();

    /**
     * The codes are the DetectedActivity type constants named in the log strings. An entry acts
     * only when its confidence exceeds 50, so 50 is ignored and 51 acts. Only running (8), walking
     * (7) and in vehicle (0) call ContextService.Restart; the other cases just log, and codes
     * without a case are skipped. Several entries above 50 in one result can each trigger a
     * restart.
     */
    private void handleDetectedActivities(Context context, List<DetectedActivity> probably_activities) {
        for (DetectedActivity entry : probably_activities) {
            int type = entry.getType();
            int confidence = entry.getConfidence();

            switch (type) {
                case 1:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "ON_BICYCLE: " + confidence);
                    }
                    break;
                case 2:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "ON_FOOT: " + confidence);
                    }
                    break;
                case 8:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "Attempting restart based on RUNNING: " + confidence);
                        ContextService.Restart(context, true, "RUNNING");
                    }
                    break;
                case 7:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "Attempting restart based on WALKING: " + confidence);
                        ContextService.Restart(context, true, "WALKING");
                    }
                    break;
                case 0:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "Attempting restart based on IN_VEHICLE: " + confidence);
                        ContextService.Restart(context, true, "IN_VEHICLE");
                    }
                    break;
                case 5:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "TILTING: " + confidence);
                    }
                    break;
                case 3:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "STILL: " + confidence);
                    }
                    break;
                case 4:
                    if (confidence > 50) {
                        Diag.d(LOG_AREA, "UNKNOWN: " + confidence);
                    }
                    break;
            }
        }

    }

    private static void logRecognitionError(Exception e) {
        Diag.d(LOG_AREA, "Activity Recognition error: " + e);
        // Clearing the field lets the next onEngineStarted issue a new request.
        pendingIntent = null;
    }

    public static void onRecognitionError(Exception e) {
        logRecognitionError(e);
    }

    private static void logRecognitionStarted(Void result) {
        Diag.d(LOG_AREA, "Activity Recognition started");
    }

    public static void onRecognitionStarted(Void result) {
        logRecognitionStarted(result);
    }

    public static LiveData<ActivityRecognitionResult> getRecognitionsResult() {
        return recognitionsResult;
    }

    public static void onEngineStarted(Context context) {
        Diag.d(LOG_AREA, "onEngineStarted");
        // Both checks must pass: an existing request is not duplicated, and without the permission
        // nothing is requested.
        if (pendingIntent == null && ActivityRecognitionPermissionManager.isGranted(context)) {
            Intent intent = new Intent(context, ActivityRecognitionService.class);
            intent.setAction(ACTIVITY_RECOGNITION_ACTION);
            // From API 31 a mutability flag must be given. The intent is left mutable because Play
            // services adds the result to it as extras, and FLAG_UPDATE_CURRENT updates any
            // existing PendingIntent with this request code instead of creating another.
            pendingIntent = PendingIntent.getBroadcast(context, ACTIVITY_RECOGNITION_REQUEST_CODE, intent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            ActivityRecognitionClient client = ActivityRecognition.getClient(context);
            try {
                Task<Void> recognitionTask = client.requestActivityUpdates(DETECTION_INTERVAL_MS, pendingIntent);
                // These listeners run asynchronously, so a failure clears pendingIntent after this
                // method has already returned.
                recognitionTask.addOnFailureListener(e -> logRecognitionError(e));
                recognitionTask.addOnSuccessListener(v -> logRecognitionStarted(v));
            } catch (SecurityException e) {
                Diag.d(LOG_AREA, "Activity Recognition error: " + e);
                pendingIntent = null;
            }
        }
    }

    public static void onEngineStopped(Context context, boolean paused) {
        // A pause leaves updates running; only a real stop removes them.
        if (paused) return;

        Diag.d(LOG_AREA, "onEngineStopped");

        if (pendingIntent != null) {
            ActivityRecognitionClient client = ActivityRecognition.getClient(context);
            try {
                client.removeActivityUpdates(pendingIntent);
            } catch (SecurityException ignored) {
            }
            // Cleared even if removal threw, so a later start can request anew.
            pendingIntent = null;
        }
    }

    public static void onPermissionChanged(Context context, boolean granted) {
        Diag.d(LOG_AREA, "onPermissionChanged");
        if (granted) {
            onEngineStarted(context);
        } else {
            onEngineStopped(context, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTIVITY_RECOGNITION_ACTION.equals(intent.getAction())) {
            return;
        }

        // The single result extra, or else the most recent result of the list extra.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            if (result == null) {
                return;
            }

            List<DetectedActivity> probably_activities = result.getProbableActivities();

            Diag.d(LOG_AREA, "onReceive: " + probably_activities);

            handleDetectedActivities(context, probably_activities);

            // onReceive runs on the main thread by default, which setValue requires. Observers
            // receive the result only after any restarts above have been triggered.
            recognitionsResult.setValue(result);
        }
    }
}
