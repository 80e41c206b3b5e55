/*
 * Handles completion of the launcher's engine start. A failure is logged and, if the activity is
 * alive, a kind-5 task carrying the error is posted to its UI thread. A success is logged and
 * continues by fetching launch data through service 24, whose result goes to LauncherInitCallback.
 */
package app.callbacks;

import com.talvolia.activities.LauncherActivity;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

import app.fleet2.LaunchDataFetcher;
import app.fleet2.ServiceFactory;

/**
 * Listens for the engine start; on success the init data is checked, on failure the error is shown.
 */
public final class LauncherEngineStartListener implements CompletionListener {

    public final LauncherActivity activity;

    public LauncherEngineStartListener(final LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public void OnFail(final int i, final String error) {
        Diag.d("LauncherActivity", "startEngine KO:" + error);
        final LauncherActivity launcherActivity = activity;
        // When the activity is no longer alive, nothing is posted and the error is only logged.
        if (launcherActivity.isAlive) {
            launcherActivity.runOnUiThread(new app.tasks2.TaskRunnable(5, launcherActivity, error));
        }
    }

    @Override
    public void OnSuccess() {
        Diag.d("LauncherActivity", "startEngine OK");
        int count = LauncherActivity.defaultCode;
        final LauncherActivity launcherActivity = activity;
        // Service 24 is cast to LaunchDataFetcher; the next routing decision happens in the
        // callback, not here.
        Diag.d("LauncherActivity", "checkInitData");
        ((LaunchDataFetcher) ServiceFactory.getInstance(launcherActivity.getApplicationContext()).getService(24))
                .fetchDataForLaunch(new LauncherInitCallback(launcherActivity));
    }
}
