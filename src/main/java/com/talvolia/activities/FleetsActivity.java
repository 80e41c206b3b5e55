/*
 * Shows the user's fleets with an optional join box, and handles leaving and joining fleets.
 * `onServicesReady` shows a loading dialog and asks the organization service to refresh. Whether
 * the refresh succeeds or fails, `FleetsLoadTask` then reads organizations from the local database
 * off the UI thread, dismisses the dialog and hands the list to `FleetOrgsUpdater`. `fleetService`
 * is set in `onServicesReady` and is used by the leave and join handlers, so those depend on it
 * having run first.
 */
package com.talvolia.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.callbacks.BaseActivity;
import app.callbacks.FleetsLeaveListener;
import app.callbacks.FleetsRefreshListener;
import app.fleet2.DatabaseService;
import app.fleet2.JoinGroupListener;
import app.fleet2.LeaveOrgTask;
import app.fleet2.OrganizationQuery;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.ui.HeaderFragment;
import app.ui.JoinGroupFragment;
import app.ui.SubHeaderFragment;
import app.util.DialogUtils;
import app.util.OrganizationListener;
import app.util.StringListener;
import app.util.TaskExecutor;

import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import java.util.List;

public class FleetsActivity extends BaseActivity implements OrganizationListener, StringListener
{
    // Composition
    public OrganizationService fleetService;

    // Service events
    @Override
    public final void onServicesReady(ServiceFactory services)
    {
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.fleets), true));

        clearScrollablePanel();
        addScrollableFragment(SubHeaderFragment.createEmpty());

        SigninService signinService = getRouteService();

        // The join entry and its spacer appear only when the sign-in service allows joining.
        if (signinService.canShowJoinFleet())
        {
            addScrollableFragment(new JoinGroupFragment());
            addScrollableFragment(SubHeaderFragment.createEmpty());
        }

        // This dialog is dismissed in `FleetsLoadTask.onPostExecute` once the local list is read.
        showLoadingDialog();

        fleetService = (OrganizationService) services.getService(2);

        // Both callbacks start the same load, so a failed refresh still shows whatever
        // organizations are already stored.
        fleetService.refreshOrganizations(new OrganizationService.SimpleResultCallback()
        {
            @Override
            public final void onSuccess()
            {
                new FleetsLoadTask().execute(services);
            }

            @Override
            public final void onFailure(String error)
            {
                // The error text is not used; the stored list is shown as is.
                new FleetsLoadTask().execute(services);
            }

        });
    }

    @Override
    public final void onHeaderBack()
    {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData()
    {
    }

    // Handlers
    @Override
    public final void onOrganization(final BWOrganization selectedOrganization)
    {
        // Leaving needs a yes/no confirmation; only the yes listener starts the leave task, and
        // `LeaveCancelListener` handles the other choice.
        DialogUtils.showYesNoDialog(
                this,
                getResources().getString(R.string.please_confirm),
                getResources().getString(R.string.do_you_want_to_leave_fleet),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        showLoadingDialog();
                        // `selectedOrganization` is final so the anonymous listener can capture
                        // it. The result is reported to `FleetsLeaveListener`, which holds this
                        // activity.
                        TaskExecutor.execute2(new LeaveOrgTask(fleetService, selectedOrganization, new FleetsLeaveListener(FleetsActivity.this)));
                    }
                },
                new LeaveCancelListener()
        );
    }

    @Override
    public final void onString(String orgCode)
    {
        // An empty code is ignored. A null `orgCode` would throw `NullPointerException` on
        // `equals`.
        if (!orgCode.equals(""))
        {
            SigninService signinService = (SigninService) getServices().getService(23);
            showLoadingDialog();

            // Joins by code. `JoinGroupListener` receives `fleetService` and a refresh listener
            // bound to this activity.
            FleetManager.JoinGroup(orgCode, new JoinGroupListener(fleetService, new FleetsRefreshListener(FleetsActivity.this)));
        }
    }

    // Data load
    public final class FleetsLoadTask extends AsyncTask<ServiceFactory, Void, List<BWOrganization>>
    {
        /**
         * Keeps a reference to the enclosing activity for the update posted in `onPostExecute`.
         */
        public final FleetsActivity activity = FleetsActivity.this;

        @Override
        public final List<BWOrganization> doInBackground(ServiceFactory[] servicesArray)
        {
            // `execute(services)` passes exactly one argument, so only index 0 is read.
            ServiceFactory services = servicesArray[0];
            DatabaseService dbService = (DatabaseService) services.getService(15);
            // The query result is cast unchecked to a list of organizations.
            return (List<BWOrganization>) DatabaseService.readTransaction(new OrganizationQuery());
        }

        @Override
        public final void onPostExecute(List<BWOrganization> orgs)
        {
            // The dialog is dismissed before the list is posted, including when the list is empty.
            dismissDialog();
            runOnUiThreadIfCreated(new FleetOrgsUpdater(this, orgs));
        }
    }

}
