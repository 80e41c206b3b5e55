/*
 * Packs deferred UI work of several unrelated kinds into one Runnable. The constructor stores
 * three captured objects and a kind, and run casts them according to that kind. Kind 0 closes a
 * dialog and shows a generic error, kind 1 fills the vehicle list and kind 2 refreshes a job row's
 * progress labels. Kind 3 opens workspace selection, kind 4 reports a failed password reset and
 * any other kind applies a location mode. The three-argument constructor fixes kind 1 with its own
 * argument order.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.JobListAdapter;
import com.hach.fleet.R;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.context.DeviceCapabilityListener;
import com.mivaren.location.LocationModeManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui.LoginFragment;
import app.ui.VehicleIdentityAdapter;
import app.ui.ChooseVehicleFragment;
import app.ui.PasswordResetCallback;
import app.ui.WorkspaceSelectFragment;
import app.util.DialogUtils;

/**
 * Runnable whose behaviour is selected by {@link #kind}; captured objects are held in
 * {@link #primary}, {@link #secondary} and {@link #tertiary}.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Kind is the last argument; each slot must hold the type that run casts for that kind, or the
     * cast throws ClassCastException.
     */
    public TaskRunnable(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                LegalCompletionListener completionListener = (LegalCompletionListener) primary;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) secondary;
                Reference reference = (WeakReference) tertiary;
                dialog.dismiss();
                // The context is held weakly; if it has been collected, the dialog is still
                // dismissed but no error dialog appears.
                Context context = (Context) reference.get();
                if (context != null) {
                    // The error strings come from the listener's activity, while the dialog itself
                    // is shown on the weakly held context.
                    Context activity = completionListener.activity;
                    DialogUtils.showMessageDialog(context, activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.generic_error_message), new DialogDismissListener(0));
                    return;
                }
                return;
            }
            case 1: {
                Reference reference = (WeakReference) tertiary;
                String filter = (String) primary;
                ArrayList items = (ArrayList) secondary;
                // A collected fragment makes this kind do nothing.
                ChooseVehicleFragment view = (ChooseVehicleFragment) reference.get();
                if (view != null) {
                    // The adapter is cleared before the filter text and the new items are set, so
                    // the list shows only this result set.
                    view.adapter.clear();
                    VehicleIdentityAdapter adapter = view.adapter;
                    adapter.filterText = filter;
                    adapter.addAll(items);
                    // After scrolling to the top, 8 and 0 are View.GONE and View.VISIBLE: the
                    // placeholder is hidden and the list is shown.
                    view.listView.setSelection(0);
                    view.placeholder.setVisibility(8);
                    view.listView.setVisibility(0);
                }
                return;
            }
            case 2: {
                JobListAdapter jobListAdapter = (JobListAdapter) primary;
                BWJob bWJob = (BWJob) secondary;
                JobListAdapter.ViewHolder viewHolder = (JobListAdapter.ViewHolder) tertiary;
                BaseActivity activity = jobListAdapter.activityRef.get();
                // The view holder may have been rebound to another job while this task waited; a
                // differing id, or a missing activity, skips the update.
                if (activity != null && bWJob.getId() == viewHolder.job.getId()) {
                    // The start label gets the next-progress text and the end label gets the
                    // previous-progress text.
                    viewHolder.startOptionText.setText(bWJob.getNextProgressString(activity));
                    viewHolder.endOptionText.setText(bWJob.getPreviousProgressString(activity));
                    return;
                }
                return;
            }
            case 3: {
                LoginFragment loginFragment = (LoginFragment) primary;
                String str = (String) secondary;
                String str2 = (String) tertiary;
                int i = LoginFragment.defaultId;
                // The tag lookup keeps a second workspace dialog from opening while one is already
                // attached.
                if (((WorkspaceSelectFragment) loginFragment.getChildFragmentManager().findFragmentByTag("WorkspaceFragmentTag")) == null) {
                    WorkspaceSelectFragment workspaceSelectFragment = new WorkspaceSelectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("username", str);
                    // The username, password and initialLogin=true reach the new fragment as its
                    // arguments.
                    bundle.putString("password", str2);
                    bundle.putBoolean("initialLogin", true);
                    workspaceSelectFragment.setArguments(bundle);
                    workspaceSelectFragment.show(loginFragment.getChildFragmentManager(), "WorkspaceFragmentTag");
                    return;
                }
                return;
            }
            case 4: {
                PasswordResetCallback passwordResetCallback = (PasswordResetCallback) primary;
                Activity activity2 = (Activity) secondary;
                String string = (String) tertiary;
                LoginFragment loginFragment2 = passwordResetCallback.presenter;
                loginFragment2.dismissDialog();
                // The reason string is appended directly after the failure text, with no
                // separator.
                DialogUtils.showMessageDialog(activity2, loginFragment2.getResources().getString(R.string.password_reset), loginFragment2.getResources().getString(R.string.failed_to_send_pswd_reset_req) + string, null);
                return;
            }
            default: {
                NativeDeviceCapabilityManager nativeDeviceCapabilityManager = (NativeDeviceCapabilityManager) primary;
                LocationModeManager.LocationProvider locationProvider = (LocationModeManager.LocationProvider) secondary;
                // Every kind outside 0 through 4 ends here, so any other kind value reaches these
                // casts.
                NativeDeviceCapabilityManager.applyLocationMode(nativeDeviceCapabilityManager, (DeviceCapabilityListener) tertiary, locationProvider);
                return;
            }
        }
    }

    /**
     * Always builds kind 1: the reference goes to tertiary, the filter to primary and the items to
     * secondary, matching the casts in run.
     */
    public TaskRunnable(WeakReference reference, String filter, ArrayList items) {
        this.kind = 1;
        this.tertiary = reference;
        this.primary = filter;
        this.secondary = items;
    }
}
