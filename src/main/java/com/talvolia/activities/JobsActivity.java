/*
 * Jobs tab: once services are ready it shows a header with an add icon, a filter header, the job
 * list and the tab buttons. onLoadData opens a dialog for picking a job template. The dialog
 * borrows the view of a container-less CreateJobFragment and sizes it to half the screen height
 * after layout. The dismiss listener removes that fragment and clears templateDialog, so only one
 * dialog exists at a time. A local receiver for the JOB_CREATED broadcast is registered on resume
 * and unregistered on pause.
 */
package com.talvolia.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.fragments.JobListFragment;
import com.hach.fleet.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.BaseActivity;
import app.callbacks.JobCreatedReceiver;
import app.fleet2.ServiceFactory;
import app.ui.CreateJobFragment;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.JobFilterHeaderFragment;
import app.ui.TabButtonsFragment;
import app.util.NavSection;

import java.lang.ref.WeakReference;

/**
 * Activity that shows the job list and lets the user create a job from a template.
 */
public class JobsActivity extends BaseActivity
{
    /**
     * The open template dialog, or null. It also guards against opening a second dialog and is
     * reset by its dismiss listener.
     */
    public AlertDialog templateDialog;
    /**
     * Registered in onResumeFragments and unregistered in onPause, so it is null while the screen
     * is paused.
     */
    public JobCreatedReceiver jobCreatedReceiver;

    @Override
    public final void onServicesReady(final ServiceFactory services)
    {
        activityState = NavSection.JOBS;

        /*
            Add header
         */
        clearTopPanel();
        String title = getResources().getString(R.string.jobs);
        addTopFragment(HeaderFragment.newInstance(R.drawable.ic_add_black_24dp, title, false));
        addTopFragment(new JobFilterHeaderFragment());

        /*
            Add fleet jobs fragment
         */
        clearMiddlePanel();
        JobListFragment tlf = new JobListFragment();
        addMiddleFragment(tlf);

        clearBottomPanel();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    @Override
    public final void onHeaderBack()
    {
    }

    @Override
    public final void onLoadData()
    {
        // A dialog is already open, so the call is ignored.
        if (templateDialog != null)
            return;

        final CreateJobFragment createJob = new CreateJobFragment();
        Bundle b = new Bundle();
        createJob.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added without a container only so it creates its view, which is then
        // placed inside the dialog. executePendingTransactions runs the add now, so getView below
        // returns that view.
        ft.add(createJob, null);
        ft.commit();
        fm.executePendingTransactions();

        // Set dialog height.
        // Use a view tree observer to grab window size and wait until view has been set and
        // laid out to set this property.
        final View contentView = createJob.getView();
        if (contentView == null)
            return;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself first, so the height is set only once.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Half the display height, rounded: a 1920-pixel-tall display gives 960.
                    int height = Math.round(((float)dm.heightPixels) * .5f);

                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    params.height = height;
                    contentView.setLayoutParams(params);
                }
            });


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String text = getString(R.string.Choose_a_job_template);
        builder.setTitle(text);
        builder.setView(contentView);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.cancel), null);
        // show() returns the dialog, which is stored before the dismiss listener is attached.
        templateDialog = builder.show();
        final WeakReference<JobsActivity> act = new WeakReference<>(this);
        templateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(final DialogInterface dialog)
            {
                // Through the weak reference, the dismiss cleanup is skipped if the screen is
                // gone. Otherwise it removes the borrowed fragment and clears templateDialog so
                // onLoadData can open a new dialog.
                JobsActivity activity = act.get();
                if (activity == null)
                    return;

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(createJob);
                ft.commit();
                fm.executePendingTransactions();
                activity.templateDialog = null;
            }
        });
    }

    @Override
    public final void onPause()
    {
        Dialog dialog = templateDialog;
        // Dismissing here triggers the dismiss listener's cleanup before the screen pauses.
        if (dialog != null && dialog.isShowing())
            templateDialog.dismiss();
        // Unregistered on every pause and set to null, so the next resume creates and registers a
        // fresh receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jobCreatedReceiver);
        jobCreatedReceiver = null;
        super.onPause();
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvolia.broadcast.JOB_CREATED");
        // Registers only when no receiver exists, so a resume without a pause in between does not
        // register twice.
        if (jobCreatedReceiver == null)
        {
            jobCreatedReceiver = new JobCreatedReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(jobCreatedReceiver, filter);
        }
    }
}
