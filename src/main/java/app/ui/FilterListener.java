/*
 * Carries the CreateJobFragment to JobListManager as a JobRefreshListener; that fragment reference
 * is its only state.
 */
package app.ui;

import app.fleet2.JobListManager;

/**
 * Ties a job created from CreateJobFragment (and linked to its parent) back to that fragment, so
 * the result can show its content again or an error toast.
 */
public final class FilterListener implements JobListManager.JobRefreshListener {
    public final CreateJobFragment fragment;

    public FilterListener(CreateJobFragment fragment) {
        this.fragment = fragment;
    }
}
