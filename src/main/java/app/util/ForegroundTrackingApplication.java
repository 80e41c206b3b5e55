/*
 * Tracks whether any of the app's activities is started by counting onActivityStarted and
 * onActivityStopped calls under activityLock, and tells the ServiceController listeners in
 * foregroundListeners about the transitions: start when the count goes from 0 to 1, stop when it
 * falls back to 0. Listeners are held through weak references, so cleared ones are skipped.
 * Separately it remembers the FragmentActivity that is currently resumed. onCreate registers the
 * application as its own lifecycle callback, which all of this tracking depends on.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.callbacks2.ServiceController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ForegroundTrackingApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public final Object activityLock = new Object();
    public int startedActivityCount = 0;
    /**
     * Iterated from last to first; entries whose referent has been collected stay in the list but
     * are skipped.
     */
    public final ArrayList<WeakReference<ServiceController>> foregroundListeners = new ArrayList<>();
    public FragmentActivity currentFragmentActivity = null;

    public boolean isInForeground() {
        synchronized(this.activityLock) {
            return this.startedActivityCount > 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the paused activity is the recorded one, so a late pause of another
        // activity does not erase a newer resumed one.
        if (activity == this.currentFragmentActivity) {
            this.currentFragmentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            this.currentFragmentActivity = (FragmentActivity)activity;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized(this.activityLock) {
            int previousCount = this.startedActivityCount;
            this.startedActivityCount = previousCount + 1;
            // Only the 0 to 1 transition starts listeners; a second started activity changes just
            // the count.
            if (previousCount == 0) {
                for (int i = this.foregroundListeners.size() - 1; i >= 0; --i) {
                    ServiceController fgl = this.foregroundListeners.get(i).get();
                    if (fgl != null) {
                        fgl.start(this);
                    }
                }
            }

            activity.toString();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized(this.activityLock) {
            --this.startedActivityCount;
            if (this.startedActivityCount == 0) {
                for (int i = this.foregroundListeners.size() - 1; i >= 0; --i) {
                    ServiceController fgl = this.foregroundListeners.get(i).get();
                    if (fgl != null) {
                        fgl.stop();
                    }
                }
            }

            activity.toString();
        }
    }

    @Override
    public void onCreate() {
        this.registerActivityLifecycleCallbacks(this);
        super.onCreate();
    }
}
