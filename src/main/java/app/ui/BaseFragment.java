/*
 * Gives fragments a shared template: onCreateView inflates the layout id a subclass returns from
 * getLayoutId, then hands the inflated view and the application-wide ServiceFactory to the
 * subclass's setupView. The service getters fetch objects by fixed numeric id from that same
 * factory, and each returns null while the fragment has no activity. One progress dialog reference
 * is kept in progressDialog: showDialog creates it only when none is held, and dismissDialog
 * cancels and clears it. runOnUiThread forwards work to the host activity and does nothing when
 * there is none.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import app.callbacks.BaseActivity;
import app.fleet2.ChatService;
import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import app.fleet2.TripService;
import app.fleet2.TtVehicleRepository;
import app.util.DialogUtils;

/**
 * Base class for fragments that share common services and views.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Held between showDialog and dismissDialog; null means this fragment currently holds no
     * dialog.
     */
    public androidx.appcompat.app.AlertDialog progressDialog;

    /**
     * Resource id inflated by onCreateView; it must name a valid layout, since inflation happens
     * before setupView is called.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called from onCreateView right after inflation, and only when an activity is attached; view
     * is the freshly inflated root, not yet added to the container.
     */
    public abstract void setupView(ServiceFactory services, View view);

    /**
     * Removes and cancels the progress dialog for this fragment.
     */
    public final void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Cleared even when it was already null, so the next showDialog builds a new dialog
        // instead of keeping a cancelled one.
        progressDialog = null;
    }

    public final ChatService getReportService() {
        // Every service getter follows this pattern: it resolves the factory through the activity,
        // then casts the object stored under a fixed id. The cast throws ClassCastException if the
        // factory holds another type under that id.
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (ChatService) container.getService(26);
        }
        return null;
    }

    public final JobListManager getTripService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (JobListManager) container.getService(31);
        }
        return null;
    }

    /** Same as getTripService() (the job list manager, service 31), under the name job screens use. */
    public JobListManager getJobListManager() {
        return getTripService();
    }

    public final OrganizationService getUserService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (OrganizationService) container.getService(2);
        }
        return null;
    }

    public final ServiceFactory getAppContainer() {
        // Passes the application context rather than the activity to the factory lookup; returns
        // null before attach or after detach, and every getter above passes that on as null.
        if (getActivity() != null) {
            return ServiceFactory.getInstance(getActivity().getApplicationContext());
        }
        return null;
    }

    public final SigninService getSettingsService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (SigninService) container.getService(23);
        }
        return null;
    }

    public final ThemeStyler getThemeService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (ThemeStyler) container.getService(29);
        }
        return null;
    }

    public final TripService getJobService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (TripService) container.getService(16);
        }
        return null;
    }

    public final TtVehicleRepository getScheduleService() {
        ServiceFactory container = getAppContainer();
        if (container != null) {
            return (TtVehicleRepository) container.getService(17);
        }
        return null;
    }

    // =============================================================================================
    // Fragment
    // =============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        Context activity = this.getActivity();
        // Without an activity, setupView is skipped, so the subclass's view fields stay unset
        // while the inflated view is still returned.
        if (activity != null) {
            ServiceFactory services = ServiceFactory.getInstance(activity.getApplicationContext());

            setupView(services, view);
        }

        return view;
    }

    /**
     * Attempts to execute the Runnable code if the activity is available.
     *
     * @param runnable Runnable code to execute on the UI thread.
     * @see android.app.Activity#runOnUiThread
     */
    public final void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // A BaseActivity host gets its own runOnUiThreadIfCreated method; any other activity
            // runs the task through the platform method.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).runOnUiThreadIfCreated(runnable);
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Shows the progress dialog for this fragment.
     */
    public final void showDialog() {
        if (progressDialog == null) {
            // Reuses the dialog already held, so repeated calls create at most one.
            progressDialog = DialogUtils.createProgressDialog(getContext(), 0);
        }
    }
}
