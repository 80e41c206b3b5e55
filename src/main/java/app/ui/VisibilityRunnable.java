package app.ui;

import android.os.Handler;
import android.view.View;

import com.talvolia.fragments.SelectIdentityFragment;

import app.relay.FlagRelay;
import app.timeout.TimeoutMonitor;

/**
 * kind selects the task, and the meaning of flag depends on kind.
 */
public final class VisibilityRunnable implements Runnable {
    public final Object arg;
    public final boolean flag;
    public final int kind;
    public VisibilityRunnable(int k, Object a, boolean f) { kind = k; arg = a; flag = f; }

    @Override
    public void run() {
        switch(kind) {
            case 0: {
                SelectIdentityFragment fragment = (SelectIdentityFragment) arg;
                // Loading and content views are exclusive, so exactly one of them is visible.
                fragment.loadingView.setVisibility(flag ? View.VISIBLE : View.GONE);
                fragment.contentView.setVisibility(flag ? View.GONE : View.VISIBLE);
                break;
            }
            case 1: {
                TimeoutMonitor monitor = ((TimeoutMonitor.StateListener) arg).monitor;
                monitor.active = flag;
                // Before the monitor has started, only the active flag is recorded.
                if (monitor.started) {
                    Handler handler = monitor.handler;
                    // A null token removes every pending callback and message on this handler, so
                    // a timeout armed earlier cannot fire after deactivation.
                    handler.removeCallbacksAndMessages(null);
                    // re-arm the five-minute timeout only while active
                    if (monitor.active) {
                        handler.postDelayed(monitor.timeoutTask, 300000L);
                    }
                }
                break;
            }
            default: {
                ((FlagRelay) arg).receiver.onFlagChanged(flag);
            }
        }
    }
}
