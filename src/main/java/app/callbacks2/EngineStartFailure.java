/*
 * Runnable that records a failed engine start: it logs the code and reason, marks the
 * application's engine as not running, then reports the failure to an optional listener.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

public final class EngineStartFailure implements Runnable {
    public final BWApplication application;
    public final int code;
    public final String reason;
    public final CompletionListener listener;

    public EngineStartFailure(int code, BWApplication application, CompletionListener listener, String reason) {
        this.application = application;
        this.code = code;
        this.reason = reason;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Diag.d("BWApplication", "Engine start failed: " + code + " - " + reason);
        application.engineRunning = false;
        CompletionListener listener = this.listener;
        if (listener != null) {
            // The listener receives the code and a message of "1-" followed by the code; for
            // example, code 7 gives "1-7". The reason only reaches the log.
            listener.OnFail(code, "1-" + code);
        }
    }
}
