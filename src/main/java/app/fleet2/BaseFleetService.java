/*
 * An abstract base that answers every activity lifecycle callback with an empty body, so a
 * subclass overrides only the events it needs and still satisfies the interface. The LaunchAware
 * methods are left to subclasses.
 */
package app.fleet2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Service 30, the activity tracker: ServiceFactory registers it on the Application so it sees the
 * lifecycle of every activity. No callback needs to act yet.
 */
public abstract class BaseFleetService implements Application.ActivityLifecycleCallbacks, LaunchAware {

    /**
     * Called once per activity creation; savedInstanceState is null on a fresh start.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
