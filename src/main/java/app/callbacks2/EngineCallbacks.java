/*
 * Bridges engine callbacks into the application. Every init result is posted to a live field
 * before its state is examined, and only an authentication requirement triggers work. When the
 * engine finishes syncing, a stored muted monitoring mode is re-applied as its unmonitored
 * counterpart.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.context.Diag;
import com.mivaren.context.EngineInitListener;
import com.mivaren.context.EngineInitResult;
import com.mivaren.context.EngineSyncListener;

import app.util.MonitoringModeManager;

/**
 * Passes engine init and sync events from the Mivaren engine into BWApplication state.
 */
public final class EngineCallbacks implements EngineInitListener, EngineSyncListener {
    public final BWApplication application;

    public EngineCallbacks(BWApplication application) {
        this.application = application;
    }

    @Override
    public final void onEngineInit(EngineInitResult engineInitResult) {
        BWApplication bWApplication = this.application;
        // Posting first means observers also see failure and success, which are otherwise only
        // logged.
        bWApplication.engineInitResult.postValue(engineInitResult);
        switch (engineInitResult.state) {
            case failure:
                Diag.i("BWApplication", "onEngineInit failure: " + engineInitResult.message);
                return;
            case success:
                Diag.i("BWApplication", "onEngineInit success: " + engineInitResult.message);
                return;
            case require_authentication:
                Diag.i("BWApplication", "onEngineInit require_authentication: " + engineInitResult.message);
                bWApplication.authenticate(true, false, null);
                return;
            default:
        }
    }

    @Override
    public final void onEngineSynchronized() {
        int bootFlag = BWApplication.bootFlag;
        BWApplication bWApplication = this.application;
        Diag.i("BWApplication", "SYNCHRONIZED");
        // Mapping example: a stored MUTED becomes UNMONITORED and MUTED_FORCED becomes
        // UNMONITORED_FORCED; any other mode, including AUTOMATIC, is left as it is.
        MonitoringModeManager.MonitoringMode mode = MonitoringModeManager.getMode(bWApplication.getApplicationContext());
        switch (mode) {
            case MUTED:
                // The trailing arguments true, false and null are the same in both branches, so
                // the two cases differ only in the target mode.
                bWApplication.setMonitoringMode(MonitoringModeManager.MonitoringMode.UNMONITORED, true, false, null);
                return;
            case MUTED_FORCED:
                bWApplication.setMonitoringMode(MonitoringModeManager.MonitoringMode.UNMONITORED_FORCED, true, false, null);
                return;
            default:
                return;
        }
    }
}
