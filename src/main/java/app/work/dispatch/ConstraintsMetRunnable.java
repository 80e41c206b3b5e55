/*
 * Runs one of two actions for a DelayMetCommandHandler, chosen by kind: 0 hands the handler to
 * DelayMetCommandHandler.b, and any other kind performs a start step at most once per handler.
 * That step proceeds only while dispatcher.i is 0 and sets it to 1 first, then on a true result
 * from dispatcher.f.f.j(dispatcher.n, null) arms the WorkTimer under the handler's WorkId; on
 * false it calls dispatcher.c().
 */
package app.work.dispatch;

import android.os.Handler;

import androidx.work.Logger;

import app.work.model.WorkId;
import app.work.timer.WorkTimer;

public final class ConstraintsMetRunnable implements Runnable {
    public final int kind;
    public final androidx.work.impl.background.systemalarm.DelayMetCommandHandler dispatcher;

    public ConstraintsMetRunnable(androidx.work.impl.background.systemalarm.DelayMetCommandHandler dispatcher, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                androidx.work.impl.background.systemalarm.DelayMetCommandHandler.b(this.dispatcher);
                break;
            default:
                if (this.dispatcher.i == 0) {
                    this.dispatcher.i = 1;
                    Logger.get().a(androidx.work.impl.background.systemalarm.DelayMetCommandHandler.o, "onAllConstraintsMet for " + this.dispatcher.e);
                    if (this.dispatcher.f.f.j(this.dispatcher.n, null)) {
                        WorkTimer timer = this.dispatcher.f.e;
                        WorkId id = this.dispatcher.e;
                        // Arms a ten-minute timer for the started work
                        synchronized (timer.lock) {
                            Logger.get().a(WorkTimer.TAG, "Starting timer for " + id);
                            // Inside the lock, stopTimer runs for the id first and the map puts
                            // replace any earlier entries, so this runnable and this handler are
                            // the ones left registered for the id.
                            timer.stopTimer(id);
                            WorkTimer.TimerRunnable runnable = new WorkTimer.TimerRunnable(timer, id);
                            timer.timerMap.put(id, runnable);
                            timer.listenerMap.put(id, this.dispatcher);
                            ((Handler) timer.scheduler.handler).postDelayed(runnable, 600000L);
                        }
                    } else {
                        this.dispatcher.c();
                    }
                } else {
                    Logger.get().a(androidx.work.impl.background.systemalarm.DelayMetCommandHandler.o, "Already started work for " + this.dispatcher.e);
                }
        }

    }
}
