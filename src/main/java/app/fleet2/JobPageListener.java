package app.fleet2;

import android.content.Intent;


import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWJob;
import com.mivaren.context.Job;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.Objects;

import java.util.ArrayList;

public final class JobPageListener implements PaginatedQueryHandler {
    public final JobListManager jobService;
    public final JobListManager.ResultCallback listener;

// Constructor
    public JobPageListener(JobListManager jobService2, JobListManager.ResultCallback listener2) {
        jobService = jobService2;
        listener = listener2;
    }

// Handle failure for job page loading
    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        String.valueOf(21);
        String.valueOf(errorCode);

        // Update loading status
        jobService.loading = false;

        // Notify UI of failed loading state
        Intent intent = new Intent("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");
        // The same broadcast is sent on failure and on success.
        jobService.broadcaster.sendBroadcast(intent);

        // Invoke error callback if available
        JobListManager.ResultCallback listenerCopy = this.listener;
        if (listenerCopy != null) {
            String.valueOf(21);
            String.valueOf(errorCode);
            listenerCopy.onFailure();
        }
    }

// Handle successful retrieval of job page
    @Override
    public final void Result(int totalCount, int startIndex, int endIndex, Object responseData) {
        ArrayList jobs = (ArrayList) responseData;

        // Update job paging information
        Objects.toString(jobs);
        // The first argument is used as the page just loaded and the second as the page count.
        jobService.currentPage = totalCount;
        jobService.pageCount = startIndex;

        // Prepare references and collections
        ArrayList<BWGroup> groupsList = jobService.groupSource.getGroups();
        Object lock = jobService.jobs;
        ArrayList outdatedJobs;

        // The job list is rebuilt under its own lock.
        synchronized (lock) {
            // Create list for invalid jobs
            outdatedJobs = new ArrayList(jobService.jobs.size());

            // Remove jobs from the current page
            for (int i = jobService.jobs.size() - 1; i >= 0; i--) {
                BWJob job = (BWJob) jobService.jobs.get(i);
                // Jobs on this page or any later page are pulled out and marked with page -1. For
                // example, with jobs on pages 1, 2 and 3 and page 2 arriving, the page 2 and page
                // 3 jobs are removed.
                if (job.getPage() >= totalCount) {
                    job.setPage(-1);
                    outdatedJobs.add(job);
                    jobService.jobs.remove(i);
                }
            }

            // Append new jobs to the list
            for (Job newJob : (ArrayList<Job>) jobs) {
                BWJob bwJob = new BWJob(newJob, groupsList);
                bwJob.setPage(totalCount);
                jobService.jobs.add(bwJob);

                // Remove old jobs if they overlap
                for (int i = outdatedJobs.size() - 1; i >= 0; i--) {
                    BWJob oldJob = (BWJob) outdatedJobs.get(i);
                    if (bwJob.getId() == oldJob.getId()) {
                        outdatedJobs.remove(i);
                        break;
                    }
                }
            }

            // Add any remaining outdated jobs back to the main list
            jobService.jobs.addAll(outdatedJobs);
        }

        // Update loading status
        jobService.loading = false;

        // Broadcast update to UI
        Intent intent = new Intent("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");
        jobService.broadcaster.sendBroadcast(intent);

        // Invoke success callback if available
        JobListManager.ResultCallback listenerCopy = this.listener;
        if (listenerCopy != null) {
            listenerCopy.onSuccess();
        }
    }
}
