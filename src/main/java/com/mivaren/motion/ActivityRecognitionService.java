package com.mivaren.motion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.s_2;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.mivaren.context.ContextService;
import com.mivaren.context.Diag;
import com.mivaren.permission.ActivityRecognitionPermissionManager;

import g5.x_2;

import h4.p_2;

import i4.n_2;

import java.util.List;

import y4.c_2;

/**
 * Receives activity-recognition broadcasts, logs them, restarts ContextService on movement and
 * publishes each result to observers. The static pendingIntent doubles as the registered flag:
 * non-null only between a request and a stop or error.
 */
public class ActivityRecognitionService extends BroadcastReceiver {
    public static final String ACTIVITY_RECOGNITION_ACTION = "com.mivaren.broadcast.ACTIVITY_RECOGNITION";
    public static final int ACTIVITY_RECOGNITION_REQUEST_CODE = 95642;

    private static final String LOG_AREA = "ActivityRecognitionSvc";
    private static PendingIntent pendingIntent;

    private static final s_2<ActivityRecognitionResult> recognitionsResult = new s_2<>();

    /**
     * Only RUNNING, WALKING and IN_VEHICLE trigger a restart; other types are only logged. The
     * check is strictly greater than 50, so a confidence of exactly 50 does nothing. Each
     * qualifying entry restarts on its own, so one list can restart more than once.
     */
    private void handleDetectedActivities(Context context, List<c_2> probably_activities) {
        for (c_2 entry : probably_activities) {
            int type = entry.e();
            int confidence = entry.d;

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

    /**
     * Clearing pendingIntent lets the next onEngineStarted request updates again.
     */
    private static void logRecognitionError(Exception e) {
        Diag.d(LOG_AREA, "Activity Recognition error: " + e);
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
        // A non-null pendingIntent means a request is already in place, so repeated starts never
        // register twice. Without permission nothing is requested.
        if (pendingIntent == null && ActivityRecognitionPermissionManager.isGranted(context)) {
            Intent intent = new Intent(context, ActivityRecognitionService.class);
            intent.setAction(ACTIVITY_RECOGNITION_ACTION);
            // API 31 and up require an explicit mutability flag; mutable lets the result extras be
            // filled in. The fixed request code with FLAG_UPDATE_CURRENT keeps one PendingIntent
            // identity across calls.
            pendingIntent = PendingIntent.getBroadcast(context, ACTIVITY_RECOGNITION_REQUEST_CODE, intent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            // The value is not used
            int apiValue = y4.a_2.a;
            u4.c_2 client = new u4.c_2(context);
            try {
                x_2 recognitionTask = client.g(pendingIntent);
                recognitionTask.e(e -> logRecognitionError(e));
                recognitionTask.s(v -> logRecognitionStarted((Void) v));
            } catch (SecurityException e) {
                // Handled like an asynchronous failure: reset so a later start retries.
                Diag.d(LOG_AREA, "Activity Recognition error: " + e);
                pendingIntent = null;
            }
        }
    }

    public static void onEngineStopped(Context context, boolean paused) {
        // A pause keeps the registration, so updates resume without a new request.
        if (paused) return;

        Diag.d(LOG_AREA, "onEngineStopped");

        if (pendingIntent != null) {
            // The value is not used
            int apiValue = y4.a_2.a;
            b_2 client = new u4.c_2(context);
            try {
                p_2.a_2 builder = new p_2.a_2<>();
                builder.a = new r(pendingIntent);
                builder.d = 2402;
                client.f(1, builder.a());
            } catch (SecurityException ignored) {
            }
            // Cleared even if removal threw, so the next start with permission makes a fresh
            // request.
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
        // Broadcasts with any other action are ignored.
        if (!ACTIVITY_RECOGNITION_ACTION.equals(intent.getAction())) {
            return;
        }

        List<ActivityRecognitionResult> recognitions = null;

        boolean containsResult = intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        if (!containsResult) {
            // No single result extra, so check the list of results
            recognitions = ActivityRecognitionResult.e(intent);
            containsResult = recognitions != null && !recognitions.isEmpty();
        }
        if (containsResult) {
            ActivityRecognitionResult result = null;

            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                final String key = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
                Object raw = bundle.get(key);
                // The single extra may arrive either as a marshalled byte array or as the
                // parcelable itself; both are accepted.
                if (raw instanceof byte[]) {
                    byte[] data = (byte[]) raw;
                    Parcelable.Creator<ActivityRecognitionResult> creator =
                            ActivityRecognitionResult.CREATOR;
                    n_2.f(creator);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(data, 0, data.length);
                    // unmarshall leaves the read position at the end, so it must be rewound before
                    // reading.
                    parcel.setDataPosition(0);
                    result = creator.createFromParcel(parcel);
                    parcel.recycle();
                } else if (raw instanceof ActivityRecognitionResult) {
                    result = (ActivityRecognitionResult) raw;
                }
            }
            if (result == null) {
                // Fall back to the most recent result in the list
                recognitions = ActivityRecognitionResult.e(intent);
                if (recognitions != null && !recognitions.isEmpty()) {
                    result = recognitions.get(recognitions.size() - 1);
                }
            }

            // Nothing usable in either form: skip logging, restarts and publishing.
            if (result == null) {
                return;
            }

            List<c_2> probably_activities = result.c;

            Diag.d(LOG_AREA, "onReceive: " + probably_activities);

            handleDetectedActivities(context, probably_activities);

            // Observers get every result, whatever its confidence; the 50 threshold applies only
            // to restarts.
            recognitionsResult.i(result);
        }
    }
}
