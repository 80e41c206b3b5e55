/*
 * CompletionListener that, on success, asks the application to stop its engine with restart on and
 * force off, and ignores a failure. The nested no-op listener is passed to that stop call, so the
 * stop's own outcome is dropped.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;

public final class EngineStopListener implements CompletionListener {
    public final BWApplication application;

    public EngineStopListener(BWApplication application) {
        this.application = application;
    }

    @Override
    public final void OnFail(int errorCode, String errorMessage) {
    }

    @Override
    public final void OnSuccess() {
        application.stopEngine(true, false, new NoopCompletionListener());
    }

    public static final class NoopCompletionListener implements CompletionListener {
        @Override
        public final void OnFail(int errorCode, String errorMessage) {
        }

        @Override
        public final void OnSuccess() {
        }
    }
}
