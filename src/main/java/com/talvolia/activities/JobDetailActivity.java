/*
 * Shows one job as a job list fragment above a job info fragment, with a header whose delete icon
 * appears only when the job allows deletion. onServicesReady first looks the job up in the trip
 * manager's cache. If it is missing, a loading dialog is shown and the job is requested through
 * FleetManager.GetJobs, and the screen is not built yet. onLoadData asks to confirm deletion and
 * reports the result through the nested JobTask.ResultListener. Back presses may first ask to mark
 * an open job as done; the static helpers leave through the superclass back handling instead.
 */
package com.talvolia.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.JobListFragment;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;

import app.callbacks.BaseActivity;
import app.callbacks.FocusListenerImpl;
import app.callbacks.JobDetailLoader;
import app.callbacks.JobDoneClickListener;
import app.callbacks.MapActivity;
import com.mivaren.context.CompletionListener;
import app.fleet2.JobListManager;
import app.fleet2.JobListQueryHandler;
import app.fleet2.ServiceFactory;
import app.ui.HeaderFragment;
import app.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JobDetailActivity extends MapActivity
    implements InfoItemFragment.InfoItemClickListener
{
    public static final int DEFAULT_INDEX2 = 0;

    /**
     * Id of the shown job, -1 until onServicesReady reads it. It is passed to both fragments as
     * "KeyJobId" and used to look the job up on back and on delete.
     */
    public int jobId = -1;
    public JobInfoFragment jobDetailsFragment;

    /**
     * Each static back helper goes through superOnBackPressed, which runs the superclass back
     * handling and so skips this class's onBackPressed and its mark-done dialog. This one also
     * requires the weakly held screen to still exist, and applies the slide animation to it.
     */
    public static void navigateBackWithTransition(JobDetailActivity activity, WeakReference reference)
    {
        JobDetailActivity current = (JobDetailActivity) reference.get();
        if (current != null)
        {
            activity.superOnBackPressed();
            current.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    public static void navigateBack(JobDetailActivity activity)
    {
        activity.superOnBackPressed();
    }

    public static void goBack(JobDetailActivity activity)
    {
        activity.superOnBackPressed();
    }

    public static void leaveScreen(JobDetailActivity activity)
    {
        activity.superOnBackPressed();
    }

    public static void closeScreen(JobDetailActivity activity)
    {
        activity.superOnBackPressed();
    }

    @Override
    public final void onServicesReady(final ServiceFactory services)
    {
        Intent i = getIntent();
        // The id is read from the "KeyOrgId" extra; -1 is kept when the extra is absent.
        jobId = i.getIntExtra("KeyOrgId", jobId);

        // The cached job is tried first; the server is only asked when the cache has no job with
        // this id.
        BWJob job = getTripManager().getJob(jobId);
        if (job == null)
        {
            // Both success and failure post a JobDetailLoader to the UI thread, and only if the
            // screen is still created. The early return leaves the panels unbuilt until then.
            showLoadingDialog();
            JobListManager tm = getTripManager();
            int id = jobId;
            JobListManager.ActionCallback callback =
                new JobListManager.ActionCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        runOnUiThreadIfCreated(new JobDetailLoader(JobDetailActivity.this));
                    }

                    @Override
                    public void onFailure()
                    {
                        runOnUiThreadIfCreated(new JobDetailLoader(JobDetailActivity.this));
                    }
                };
            // GetJobs takes a list of ids; here the list holds just this job's id.
            ArrayList<Long> ids = new ArrayList<>();
            ids.add(Long.valueOf(id));
            FleetManager.GetJobs(ids, 1, 1, new JobListQueryHandler(tm, id, callback));
            return;
        }

        setupToolbarForJob(job);

        addFragments();
        clearBottomPanel();
    }

    @Override
    public final void onHeaderBack()
    {
        // Routes through this class's onBackPressed, so leaving from the header can also ask to
        // mark the job done.
        onBackPressed();
    }

    @Override
    public final void onLoadData()
    {
        // The yes handler reaches the screen through this weak reference and returns if it has
        // already been collected.
        final WeakReference<JobDetailActivity> act = new WeakReference<>(this);
        DialogUtils.showYesNoDialog(
            this,
            "",
            getResources().getString(R.string.delete_job_text),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    BaseActivity ba = act.get();
                    if (ba == null)
                        return;

                    ba.showLoadingDialog();
                    JobListManager tm = ba.getTripManager();
                    int id = JobDetailActivity.this.jobId;
                    // The deletion result comes back through ResultListener, which wraps a JobTask
                    // holding this screen.
                    FleetManager.DeleteJob(
                            id,
                            new JobTask.ResultListener(new JobTask(act, JobDetailActivity.this)));
                }
            },
            new DialogInterface.OnClickListener()
            {
                // Choosing no starts no action.
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                }
            });
    }

    @Override
    public final void onTagClicked(final String tag)
    {
        if (jobDetailsFragment != null)
            jobDetailsFragment.onTagClicked(tag);
    }

    public final void addFragments()
    {
        // The panel is cleared first, so calling this again replaces the fragments rather than
        // stacking duplicates.
        clearScrollablePanel();

        Fragment jobListFragment = new JobListFragment();
        Bundle listArgs = new Bundle();
        listArgs.putInt("KeyJobId", jobId);
        jobListFragment.setArguments(listArgs);
        addScrollableFragment(jobListFragment);

        JobInfoFragment infoFragment = new JobInfoFragment();
        Bundle infoArgs = new Bundle();
        infoArgs.putInt("KeyJobId", jobId);
        infoFragment.setArguments(infoArgs);
        // Kept so onTagClicked can forward tag clicks to it.
        jobDetailsFragment = infoFragment;
        addScrollableFragment(infoFragment);
    }

    public final void setupToolbarForJob(final BWJob job)
    {
        /* Page toolbar setup */
        clearTopPanel();
        // The delete icon is shown only when the job reports it can be deleted; otherwise 0 is
        // passed in its place.
        boolean deleteEnabled = job.canDelete(this);
        addTopFragment(
            HeaderFragment.newInstance(
                (deleteEnabled) ? R.drawable.ic_delete_black : 0,
                getResources().getString(R.string.job_details),
                true));
    }

    @Override
    public final void onBackPressed()
    {
        JobListManager jlm = getTripManager();
        // Without a trip manager, or without a cached job, the back press returns without leaving
        // the screen.
        if (jlm == null)
            return;

        BWJob job = jlm.getJob(jobId);
        if (job == null)
            return;

        // Ask to mark the job done only when it is open, all of its tasks are valid and it has a vehicle
        boolean showMarkDoneDialog;
        // Jobs that are auto-updated by the system or already done skip the question and leave at
        // once.
        if (!job.isSystemAutoUpdate() && job.getProgress() != Job.Progress.done)
        {
            int id = job.getId();
            boolean tasksValid = true;
            // The manager's job list is locked while scanning it. Example: if the job's tasks are
            // A (valid) and B (invalid), the loop stops at B, tasksValid becomes false and the
            // screen closes without asking. If no listed job matches the id, tasksValid stays
            // true.
            synchronized (jlm.jobs)
            {
                for (BWJob listedJob : jlm.jobs)
                {
                    if (listedJob.getId() == id)
                    {
                        for (BWJobTask task : listedJob.getTasks())
                        {
                            if (!task.isValid())
                            {
                                tasksValid = false;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            showMarkDoneDialog = tasksValid && !job.isVehicleMissing();
        }
        else
            showMarkDoneDialog = false;

        if (!showMarkDoneDialog)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            return;
        }

        WeakReference act = new WeakReference<>(this);
        // Yes is handled by JobDoneClickListener with the manager and the job; the other button
        // gets FocusListenerImpl.
        DialogUtils.showYesNoDialog(
                this,
                "",
                getResources().getString(R.string.update_job_to_done_text),
                new JobDoneClickListener(this, act, jlm, job),
                new FocusListenerImpl(0, this, act));
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
    }

    /**
     * Lets the static helpers reach the superclass back handling without running this class's
     * onBackPressed override.
     */
    private void superOnBackPressed()
    {
        super.onBackPressed();
    }

    /** Closes the screen once its job is deleted. */
    public static void finishScreen(JobDetailActivity activity)
    {
        activity.finish();
    }

    /** One job deletion: the screen that asked for it, held weakly while the engine works. */
    public static final class JobTask
    {
        /**
         * Gates UI work, which is posted only while this still resolves. The direct
         * jobDetailActivity reference is used to reach the trip manager.
         */
        public final WeakReference<JobDetailActivity> activityRef;
        public final JobDetailActivity jobDetailActivity;

        public JobTask(WeakReference<JobDetailActivity> activityRef, JobDetailActivity jobDetailActivity)
        {
            this.activityRef = activityRef;
            this.jobDetailActivity = jobDetailActivity;
        }

        /** Result of FleetManager.DeleteJob, shown on the UI thread. */
        public static final class ResultListener implements CompletionListener
        {
            public final JobTask outer;

            public ResultListener(JobTask outer)
            {
                this.outer = outer;
            }

            @Override
            public void OnSuccess()
            {
                // The job list drops the deleted job: the manager reloads it.
                outer.jobDetailActivity.getTripManager().loadJobs(true, null);
                JobDetailActivity activity = outer.activityRef.get();
                if (activity != null)
                    activity.runOnUiThread(new JobDetailSuccessRunnable(this));
            }

            @Override
            public void OnFail(int code, String error)
            {
                JobDetailActivity activity = outer.activityRef.get();
                if (activity != null)
                    activity.runOnUiThread(new JobDetailErrorRunnable(this));
            }
        }
    }
}
