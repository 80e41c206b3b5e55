package com.mivaren.alarm;

import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.d;
import androidx.work.e_2;
import androidx.work.g_2;
import androidx.work.m_2;
import androidx.work.o;
import androidx.work.p_2;
import androidx.work.w;

import com.mivaren.context.Diag;
import com.mivaren.context.EngineManager;

import da.l_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.schedule.z_2;

public class LongAlarmWorker extends Worker {
  private static final String LOG_AREA = "LongAlarmWorker";
  private static final String ALARM_LABEL = "com.tourmalinelabs.AlarmLabel";
  private static final String NATIVE_ID = "com.tourmalinelabs.NativeId";
  private static final String NATIVE_HANDLE = "com.tourmalinelabs.NativeHandle";
  private static final String MGR_PID = "com.tourmalinelabs.MgrPID";
  private static final String MGR_START = "com.tourmalinelabs.MgrStart";

  public static void cancelLongAlarm(Context context, String alarmLabel) {
    Diag.d(LOG_AREA, "cancelLongAlarm: " + alarmLabel);

    z_2.f(context).a(alarmLabel);
  }

  /**
   * Schedules a one-time job named by alarmLabel that runs after delay ms. A null label or a zero
   * handle is ignored, because doWork never expires a zero handle.
   */
  public static void scheduleLongAlarm(Context context, String alarmLabel, String nativeId, long nativeHandle, int mgrPid, long mgrStart, long delay) {
    if (alarmLabel == null || nativeHandle == 0) return;

    Diag.d(LOG_AREA, "scheduleLongAlarm: " + alarmLabel + " (pid:" + mgrPid + ", start:" + mgrStart + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");

    HashMap<String, Object> m = new HashMap<>();
    m.put(ALARM_LABEL, alarmLabel);
    m.put(NATIVE_ID, nativeId);
    m.put(NATIVE_HANDLE, nativeHandle);
    // pid and start let doWork check that the manager which set the alarm is still the live one.
    m.put(MGR_PID, mgrPid);
    m.put(MGR_START, mgrStart);

    e_2 data = new e_2(m);
    e_2.b(data);

    w.a_2 builder = new p_2.a_2(LongAlarmWorker.class);

    // No network, charging, idle, battery or storage requirements
    LinkedHashSet contentTriggers = new LinkedHashSet<>();
    Set triggers = Build.VERSION.SDK_INT >= 24 ? l_2.i1(contentTriggers) : da.p_2.c;
    builder.b.j = new d(o.NOT_REQUIRED, false, false, false, false, -1L, -1L, triggers);

    w.a_2 delayed = (p_2.a_2) builder.d(delay, TimeUnit.MILLISECONDS);
    delayed.b.e = data;
    p_2 request = (p_2) delayed.a();

    // The label is the job name, so scheduling the same label again replaces the pending job
    // instead of adding a second one.
    z_2.f(context).d(alarmLabel, g_2.REPLACE, Collections.singletonList(request));
  }

  public LongAlarmWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public m_2.a_2 doWork() {
    e_2 data = getInputData();

    HashMap<String, Object> m = data.a;

    // A missing or wrongly typed value falls back to null or 0. A zero handle then blocks Expire,
    // and a zero pid never matches a live process.
    Object o = m.get(ALARM_LABEL);
    String alarmLabel = (o instanceof String) ? (String) o : null;

    o = m.get(NATIVE_ID);
    String nativeId = (o instanceof String) ? (String) o : null;

    o = m.get(NATIVE_HANDLE);
    long nativeHandle = (o instanceof Long) ? (Long) o : 0;

    o = m.get(MGR_PID);
    int mgrPid = (o instanceof Integer) ? (Integer) o : 0;

    o = m.get(MGR_START);
    long mgrStart = (o instanceof Long) ? (Long) o : 0;

    Diag.d(LOG_AREA, "doWork: " + alarmLabel + " (pid:" + mgrPid + ", start:" + mgrStart + ", nativeId:" + nativeId + ", nativeHandle:" + nativeHandle + ")");

    NativeAlarmManager mgr = EngineManager.AlarmManager();

    // Expires only if this process and this manager instance scheduled the job. After a restart,
    // pid or start differ and the stale job does nothing.
    if (mgr != null && mgrPid == mgr.pid && mgrStart == mgr.start && nativeHandle != 0)
      mgr.Expire(nativeId, nativeHandle);

    return new m_2.a_2.c_2();
  }
}
