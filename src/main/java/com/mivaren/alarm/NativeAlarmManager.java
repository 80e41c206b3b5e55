/*
 * Tracks alarms keyed by native id and calls back into native code when one expires. Set chooses a
 * short alarm for delays up to one minute, which waits on a dedicated handler thread while holding
 * a CPU lock named by the alarm's label. Longer delays get a long alarm that is handed to
 * LongAlarmWorker. Both paths reach Expire, which removes the entry under the lock and then calls
 * the native OnExpiration. Cancel removes the entry and stops its timer.
 */
package com.mivaren.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaren.context.Diag;
import com.mivaren.cpu.CpuManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class NativeAlarmManager {
  private static final String TAG = "NtvAlarmManager";
  /**
   * This is 60,000 ms, and a delay exactly equal to it still counts as short.
   */
  private static final long SHORT_TERM_THRESHOLD = 1000*60;
  private final CpuManager cpuMgr;

  /**
   * Holds one alarm per native id. A later Set with the same id replaces the entry without
   * cancelling the earlier timer, and that timer's Expire then fails the handle check.
   */
  private final HashMap<String, Alarm> alarms;
  private final ReentrantLock lock;
  private final Handler shortTermHandler;
  private final HandlerThread shortTermTimerThread;
  final long start;
  final int pid;
  /**
   * Held weakly; if the context has been collected, long alarms are neither scheduled nor
   * cancelled.
   */
  private WeakReference<Context> wContext;
  public NativeAlarmManager(Context context, CpuManager cpuManager) {
    wContext = new WeakReference<>(context.getApplicationContext());
    this.start = System.currentTimeMillis();
    this.pid = android.os.Process.myPid();
    this.cpuMgr = cpuManager;
    this.shortTermTimerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_FOREGROUND);
    this.shortTermTimerThread.start();
    this.shortTermHandler = new Handler(this.shortTermTimerThread.getLooper());
    this.alarms = new HashMap<>();
    this.lock = new ReentrantLock();
  }

  public void Cancel(String nativeId, long nativeHandle) {
    this.lock.lock();
    Alarm alarm = this.alarms.get(nativeId);
    // The handle check makes a call from an alarm whose id now belongs to a newer alarm do
    // nothing.
    if (alarm == null || alarm.nativeHandle != nativeHandle) {
      this.lock.unlock();
      return;
    }
    this.alarms.remove(nativeId);
    // The lock is released before the alarm's own cancel runs, so handler and WorkManager calls
    // happen outside it.
    this.lock.unlock();

    Diag.d(TAG, "Cancel: \"" + alarm.label + "\" - remaining: " + this.alarms.size());

    alarm.Cancel();
  }

  public void Expire(String nativeId, long nativeHandle) {
    this.lock.lock();
    Alarm alarm = this.alarms.get(nativeId);
    if (alarm == null || alarm.nativeHandle != nativeHandle) {
      this.lock.unlock();
      return;
    }
    this.alarms.remove(nativeId);
    this.lock.unlock();

    Diag.d(TAG, "Expire: \"" + alarm.label + "\" - remaining: " + this.alarms.size());

    // The native callback runs on the caller's thread: the handler thread for short alarms, or the
    // worker's thread for long ones.
    OnExpiration(nativeId, nativeHandle);
  }

  public void OnDestroy() {
    this.lock.lock();
    for (Alarm alarm : this.alarms.values()) {
      // Only short alarms are cancelled, which releases their CPU locks before the thread quits.
      // Long alarms stay scheduled, and doWork drops them later if the pid or start time differ.
      if (alarm instanceof ShortAlarm) {
        alarm.Cancel();
      }
    }
    this.lock.unlock();
    this.shortTermTimerThread.quit();
  }

  public void Set(String nativeId, long nativeHandle, long delay, String label) {
    Alarm alarm;
    // For example, a 30,000 ms delay makes a ShortAlarm and a 90,000 ms delay makes a LongAlarm.
    if (delay <= SHORT_TERM_THRESHOLD) {
      alarm = new ShortAlarm(nativeId, nativeHandle, label);
      Diag.d(TAG, "Set alarm short: \"" + alarm.label + "\" (delay: " + delay + "ms)");
    } else {
      alarm = new LongAlarm(nativeId, nativeHandle, label);
      Diag.d(TAG, "Set alarm long: \"" + alarm.label + "\" (delay: " + delay + "ms)");
    }
    this.lock.lock();
    // The entry is stored before Start, so an alarm that fires at once still finds itself in the
    // map.
    this.alarms.put(nativeId, alarm);
    this.lock.unlock();
    alarm.Start(delay);
  }

  private native void OnExpiration(String nativeId, long nativeHandle);

  public static abstract class Alarm {
    final String label;
    final long nativeHandle;
    final String nativeId;

    public Alarm(String nativeId, long nativeHandle, String name) {
      this.label = name;
      this.nativeHandle = nativeHandle;
      this.nativeId = nativeId;
    }

    public void Cancel() {
      CancelImpl();
    }

    public void Start(long delay) {
      StartImpl(delay);
    }

    public abstract void CancelImpl();

    public abstract void StartImpl(long paramLong);
  }

  public class ShortAlarm extends Alarm implements Runnable {
    long expiration;
    /**
     * Set true by StartImpl and cleared by whichever of run or CancelImpl calls Gate first, so
     * only one of them releases the CPU lock.
     */
    private AtomicBoolean valid = new AtomicBoolean(false);

    public ShortAlarm(String nativeId, long nativeHandle, String name) {
      // The label also tags the CPU lock, and including the id and handle keeps the locks of
      // different alarms apart.
      super(nativeId, nativeHandle, "ShortAlarm_" + name + "_" + nativeId + "_" + nativeHandle);
    }

    @Override
    public void CancelImpl() {
      if (!Gate()) {
        return;
      }
      NativeAlarmManager.this.shortTermHandler.removeCallbacks(this);

      NativeAlarmManager.this.cpuMgr.releaseLock(this.label);
    }

    public boolean Gate() {
      return this.valid.getAndSet(false);
    }

    @Override
    public void StartImpl(final long delay) {
      this.valid.set(true);
      this.expiration = System.currentTimeMillis() + delay;
      // The lock is taken before posting, so it is held for the whole wait.
      NativeAlarmManager.this.cpuMgr.acquireLock(this.label);
      NativeAlarmManager.this.shortTermHandler.postDelayed(this, delay);
    }

    @Override
    public void run() {
      if (!Gate()) {
        return;
      }
      long diff = System.currentTimeMillis() - this.expiration;
      // Drift of more than a second either way is only logged, and the alarm still expires.
      if ((diff > 1000) || (diff < -1000)) {
        Diag.e(NativeAlarmManager.TAG, "Short alarm expiration accuracy error: \"" + this.label + "\", diff=" + diff);
      }
      NativeAlarmManager.this.Expire(this.nativeId, this.nativeHandle);
      NativeAlarmManager.this.shortTermHandler.removeCallbacks(this);
      NativeAlarmManager.this.cpuMgr.releaseLock(this.label);
    }
  }

  public class LongAlarm extends Alarm {
    public LongAlarm(String nativeId, long nativeHandle, String name) {
      // This label is the unique work name, so StartImpl and CancelImpl address the same request.
      super(nativeId, nativeHandle, "LongAlarm_" + name + "_" + nativeId + "_" + nativeHandle);
    }

    @Override
    public void CancelImpl() {
      Context ctx = NativeAlarmManager.this.wContext.get();
      // If the cancel is skipped, the work may still run, but Expire then finds no entry, because
      // Cancel already removed it.
      if (ctx != null) LongAlarmWorker.cancelLongAlarm(ctx, this.label);
    }

    @Override
    public void StartImpl(final long delay) {
      Context ctx = NativeAlarmManager.this.wContext.get();
      if (ctx != null) LongAlarmWorker.scheduleLongAlarm(ctx, this.label, this.nativeId, this.nativeHandle, NativeAlarmManager.this.pid, NativeAlarmManager.this.start, delay);
    }
  }
}
