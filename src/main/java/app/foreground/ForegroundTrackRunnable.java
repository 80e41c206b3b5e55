/*
 * Runnable that looks up the record for workSpecId through the dispatcher. Unless that record is
 * missing or its c() check is false, it stores the record under the lock e, puts it in map h and
 * collection i, and then passes all of i to j.d.
 */
package app.foreground;

import androidx.work.impl.foreground.SystemForegroundDispatcher;

import z1.t_2;

public final class ForegroundTrackRunnable implements Runnable {
    public final SystemForegroundDispatcher processor;
    public final String workSpecId;

    public ForegroundTrackRunnable(SystemForegroundDispatcher dispatcher, String str) {
        this.processor = dispatcher;
        this.workSpecId = str;
    }

    @Override
    public final void run() {
        String str = this.workSpecId;
        SystemForegroundDispatcher processor = this.processor;
        t_2 workSpec = processor.c.f.c(str);
        if (workSpec == null || !workSpec.c()) {
            return;
        }
        synchronized (processor.e) {
            processor.h.put(o4.a_2.S(workSpec), workSpec);
            processor.i.add(workSpec);
            SystemForegroundDispatcher processor2 = this.processor;
            processor2.j.d(processor2.i);
        }
    }
}
