/*
 * Continues an engine reinit once the engine reports that it was destroyed. The reinit task,
 * monitoring mode, success flag and listener given at construction are handed unchanged to a new
 * ApplicationInitTask.
 */
package app.callbacks2;

import com.talvolia.common.ApplicationInitTask;
import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.DestroyListener;
import com.mivaren.context.Diag;

import app.util.MonitoringModeManager;

public final class EngineDestroyCallback implements DestroyListener {
    public final BWApplication.EngineReinitTask task;
    public final MonitoringModeManager.MonitoringMode result;
    public final boolean success;
    public final CompletionListener listener;

    public EngineDestroyCallback(BWApplication.EngineReinitTask task, MonitoringModeManager.MonitoringMode result, boolean success, CompletionListener listener) {
        this.task = task;
        this.result = result;
        this.success = success;
        this.listener = listener;
    }

    @Override
    public final void OnDestroyed() {
        Diag.d("BWApplication", "Engine Destroy OK");
        // The new task is posted through the application's handler rather than run inside this
        // destroy callback, so initialization goes through the handler's queue.
        task.application.handler.post(new ApplicationInitTask(task, result, success, listener));
    }
}
