/*
 * Schedules and runs delayed alarms through WorkManager, using the alarm label as the unique work
 * name. scheduleLongAlarm packs the alarm's identifiers, together with the pid and start time of
 * the manager that scheduled it, into the work's input data. When WorkManager later runs doWork,
 * it reads these back. It forwards the expiry to the engine's NativeAlarmManager only if that
 * manager's pid and start time match. cancelLongAlarm drops pending work by the same label.
 */
package com.mivaren.alarm;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mivaren.context.Diag;
import com.mivaren.context.EngineManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LongAlarmWorker extends Worker {
  private static final String LOG_AREA = "LongAlarmWorker";
  /**
   * These keys name each value in the input Data, and scheduleLongAlarm and doWork must use the
   * same ones.
   */
  private static final String ALARM_LABEL = "com.tourmalinelabs.AlarmLabel";
  private static final String NATIVE_ID = "com.tourmalinelabs.NativeId";
  private static final String NATIVE_HANDLE = "com.tourmalinelabs.NativeHandle";
  private static final String MGR_PID = "com.tourmalinelabs.MgrPID";
  private static final String MGR_START = "com.tourmalinelabs.MgrStart";

  public static void cancelLongAlarm(Context context, String alarmLabel) {
    Diag.d(LOG_AREA, "cancelLongAlarm: " + alarmLabel);

    WorkManager.getInstance(context).cancelUniqueWork(alarmLabel);
  }

  public static void scheduleLongAlarm(Context context, String alarmLabel, String nativeId, long nativeHandle, int mgrPid, long mgrStart, long delay) {
    // A null label cannot name unique work, and doWork would ignore a zero handle anyway, so both
    // cases are dropped without scheduling.
    if (alarmLabel == null || nativeHandle == 0) return;

    Diag.d(LOG_AREA, "scheduleLongAlarm: " + alarmLabel + " (pid:" + mgrPid + ", start:" + mgrStart + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");

    HashMap<String, Object> m = new HashMap<>();
    m.put(ALARM_LABEL, alarmLabel);
    m.put(NATIVE_ID, nativeId);
    // The values are boxed as Long and Integer here, and doWork checks for exactly these types.
    // Changing a value's type would make it read back as 0.
    m.put(NATIVE_HANDLE, nativeHandle);
    m.put(MGR_PID, mgrPid);
    m.put(MGR_START, mgrStart);

    Data data = new Data.Builder().putAll(m).build();

    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LongAlarmWorker.class);

    // No network, charging, idle, battery or storage requirements
    builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build());

    OneTimeWorkRequest.Builder delayed = builder.setInitialDelay(delay, TimeUnit.MILLISECONDS);
    delayed.setInputData(data);
    OneTimeWorkRequest request = delayed.build();

    // REPLACE means that scheduling the same label again supersedes the earlier request, so at
    // most one pending request exists per label.
    WorkManager.getInstance(context).enqueueUniqueWork(alarmLabel, ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
  }

  public LongAlarmWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public ListenableWorker.Result doWork() {
    Data data = getInputData();

    Map<String, Object> m = data.getKeyValueMap();

    Object o = m.get(ALARM_LABEL);
    String alarmLabel = (o instanceof String) ? (String) o : null;

    o = m.get(NATIVE_ID);
    String nativeId = (o instanceof String) ? (String) o : null;

    o = m.get(NATIVE_HANDLE);
    // A missing or wrongly typed value falls back to null or 0.
    long nativeHandle = (o instanceof Long) ? (Long) o : 0;

    o = m.get(MGR_PID);
    int mgrPid = (o instanceof Integer) ? (Integer) o : 0;

    o = m.get(MGR_START);
    long mgrStart = (o instanceof Long) ? (Long) o : 0;

    Diag.d(LOG_AREA, "doWork: " + alarmLabel + " (pid:" + mgrPid + ", start:" + mgrStart + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");

    NativeAlarmManager mgr = EngineManager.AlarmManager();

    // The pid and start time match only the manager that scheduled the work. For example, if the
    // work was scheduled by pid 4120 and the process restarted with another pid, or a new manager
    // was created, the expiry is dropped.
    if (mgr != null && mgrPid == mgr.pid && mgrStart == mgr.start && nativeHandle != 0)
      mgr.Expire(nativeId, nativeHandle);

    // Success is returned even when the expiry is ignored.
    return ListenableWorker.Result.success();
  }
}
