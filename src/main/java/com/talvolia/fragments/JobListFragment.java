/*
 * Shows jobs from the trip service in a ListView with a search header, a spinner footer and a
 * no-results view. In list mode there is pull-to-refresh. When the arguments carry a positive job
 * id, the list instead holds only that job and is disabled. setupView builds the adapter and
 * views, registers a local broadcast receiver for job and job-list actions, then either shows the
 * single job or starts or waits on a load. showJobs, setRefreshing and setFooterLoading are the
 * public entry points for redrawing. A search query is written into the service's shared filter
 * and saved before each refresh, and onDestroy unregisters the receiver.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.view.NoResultsView;
import com.google.android.material.textfield.TextInputLayout;
import com.hach.fleet.R;
import com.mivaren.context.Job;

import app.callbacks.BaseActivity;

import app.callbacks.DispatchCallback;

import app.fleet2.ServiceFactory;
import app.fleet2.JobListManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseFragment;
import app.ui.JobBroadcastReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JobListFragment extends BaseFragment {
    public JobListAdapter adapter;
    /**
     * A jobId at or below this value means list mode; a positive jobId selects single-job mode in
     * every method below.
     */
    public static final int NONE = 0;
    public float density;
    public NoResultsView noResults;
    public SwipeRefreshLayout swipeRefresh;
    public TextInputLayout search;
    public ListView listView;
    public JobBroadcastReceiver receiver;
    /**
     * True until the first non-empty list is shown; showJobs then selects position 1 so the search
     * header starts scrolled out of view.
     */
    public boolean pendingScroll;
    public long lastUpdate = 0L;

    /**
     * -1 unless the arguments pass KeyJobId.
     */
    public int jobId;
    public ProgressBar footer;

    /**
     * True when there is no filter job or its type is not file; it sets the adapter overlay and is
     * passed to the row height measurement.
     */
    public boolean isNotFile;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_jobs;
    }

    @Override
    public final void setupView(final ServiceFactory services, final View view) {
        this.density = this.getResources().getDisplayMetrics().density;
        // Defaults to -1 so that missing arguments mean list mode.
        this.jobId = -1;

        final BaseBundle data = this.getArguments();
        if (data != null) {
            this.jobId = data.getInt("KeyJobId", this.jobId);
        }

        final JobListAdapter.Builder builder = new JobListAdapter.Builder(
                (BaseActivity) this.requireActivity(),
                new ArrayList<>(),
                new JobListAdapter.LoadMoreListener() {
                    // The next page arrives through the job list broadcasts; a failure only stops
                    // the footer spinner.
                    @Override
                    public void onLoadMore() {
                        JobListFragment.this.getTripService().loadMoreJobs(new JobListManager.ResultCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                                // The footer view is touched only after posting to the UI thread.
                                JobListFragment.this.runOnUiThread(() -> JobListFragment.this.setFooterLoading(false));
                            }
                        });
                    }
                }
        );

        // The job being filtered on, if any; null leaves isNotFile true and skips the minimum
        // height setup.
        final BWJob filterJob = this.getTripService().getJob(this.jobId);

        // Row swiping is enabled only in list mode, when jobId is 0 or below.
        builder.swipeEnabled = this.jobId <= 0;
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_jobs_swipe);
        this.isNotFile = filterJob == null || filterJob.getType() != Job.Type.file;
        builder.showOverlay = this.isNotFile;
        this.adapter = new JobListAdapter(
                builder
        );

        if (filterJob != null) {
            // The minimum height is (16 + measured row height) × density; e.g. a row height of 72
            // at density 2.0 gives (16 + 72) × 2 = 176 pixels, enough for the single row.
            this.swipeRefresh.setMinimumHeight((int) ((16 + this.adapter.measureItemHeight(filterJob, this.isNotFile, false)) * this.density));
        }

        // Get the ListView and add the search header
        this.listView = view.findViewById(R.id.list_view_jobs);
        this.pendingScroll = true;
        // Inflated without a parent because addHeaderView attaches it; the header takes list
        // position 0.
        final LinearLayout search = (LinearLayout) this.getLayoutInflater().inflate(R.layout.job_search_layout, null);
        this.search = search.findViewById(R.id.textInputLayout);
        this.listView.addHeaderView(search);
        // The search box stays hidden until showJobs shows it in list mode.
        this.search.setVisibility(View.GONE);

        final EditText editText = this.search.getEditText();
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits, so the matching key-up does not run the
                // search a second time.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    final FragmentActivity activity = JobListFragment.this.getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideKeyboard();
                    }

                    final JobListManager jobs = JobListFragment.this.getTripService();
                    // The cached templates go into the filter first, then the query. The filter is
                    // stored back on the service and saved, so the refresh below and later
                    // sessions use the new query.
                    jobs.filter.setCachedTemplates(jobs.templates);
                    final BWJobFilter filter = jobs.filter;
                    filter.setQuery(editText.getText().toString());
                    final JobListManager jobService = JobListFragment.this.getTripService();
                    jobService.filter = filter;
                    BWJobFilter.saveFilter(jobService.contextRef.get(), filter);
                    // Dropping focus fires the focus listener below, which scrolls the header away
                    // and empties the field; the query is already stored by then.
                    editText.clearFocus();
                    JobListFragment.this.refreshJobs();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new EmptyTextWatcher());

        final Drawable drawable = ContextCompat.getDrawable(
                this.requireContext(),
                R.drawable.ic_clear_black_18dp
        );

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean f) {
                v.toString();
                // The clear icon shows only while the field has focus.
                JobListFragment.this.search.setEndIconDrawable(f ? drawable : null);

                if (!f) {
                    // Scrolling to position 1 over 200 ms hides the header again once editing
                    // ends.
                    JobListFragment.this.listView.smoothScrollToPositionFromTop(1, 0, 200);
                    editText.setText(null);
                }
            }
        });
        this.search.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The end icon acts as cancel: it hides the keyboard and drops focus, which
                // empties the field without changing the saved filter.
                final FragmentActivity activity = JobListFragment.this.getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideKeyboard();
                }
                editText.clearFocus();
            }
        });
        // An indeterminate small spinner used as the list footer while more jobs load; it stays
        // gone until setFooterLoading(true).
        this.footer = new ProgressBar(this.requireContext(), null, android.R.attr.progressBarStyleSmall);
        this.footer.setIndeterminate(true);
        this.listView.addFooterView(this.footer);
        this.footer.setVisibility(View.GONE);

        this.noResults = view.findViewById(R.id.view_no_results);
        this.noResults.setText(this.getString(R.string.no_jobs));
        this.noResults.setVisibility(View.GONE);

        this.listView.setAdapter(this.adapter);

        // Actions for single-job changes and for list loading and paging; the receiver is built
        // with this fragment.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvolia.broadcast.JOB_UPDATED");
        intentFilter.addAction("com.talvolia.broadcast.JOB_TASK_UPDATED");

        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATE");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATED");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOAD");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");

        final FragmentActivity activity = this.getActivity();
        // The null check stops a repeated setupView from registering a second receiver.
        if (activity != null && this.receiver == null) {
            this.receiver = new JobBroadcastReceiver(this);

            LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, intentFilter);
        }

        // Single-job mode shows the job straight from memory with refresh and list interaction
        // disabled. List mode enables pull-to-refresh and either joins a load already running or
        // starts one.
        if (this.jobId > NONE) {
            this.swipeRefresh.setEnabled(false);
            this.listView.setEnabled(false);
            this.showJobs();
        }
        else {
            this.swipeRefresh.setEnabled(true);
            this.swipeRefresh.setColorSchemeResources(R.color.gray);
            this.swipeRefresh.setOnRefreshListener(new DispatchCallback(5, this));

            // While the service is already loading, only the spinner is shown, so a second load is
            // not started.
            if (this.getTripService().loading) {
                this.setRefreshing(true);
            }
            else {
                this.refreshJobs();
            }
        }
    }

    @Override
    public final void onDestroy() {
        final FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Pairs with the registration in setupView; clearing the field lets a later setupView
            // register again.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Starts a job load in list mode only, passing true as its first argument. Success adds
     * nothing here; on failure a ProfileRefreshRunnable is posted to the UI thread with this
     * fragment.
     */
    public final void refreshJobs() {
        if (this.jobId > NONE) {
            return;
        }

        final JobListManager jobService = this.getTripService();
        if (jobService == null) {
            return;
        }

        jobService.loadJobs(true, new JobListManager.ResultCallback() {
            @Override
            public final void onFailure() {
                final ProfileRefreshRunnable item = new ProfileRefreshRunnable(JobListFragment.this);
                JobListFragment.this.runOnUiThread(item);
            }

            @Override
            public final void onSuccess() {
            }
        });
    }

    /**
     * Rebuilds the adapter contents from the service. In single-job mode that is the one job;
     * otherwise it is each job whose page is above 0, copied while holding the lock on the
     * service's jobs list. It clears both spinners first, so any load state ends when results are
     * shown.
     */
    public final void showJobs() {
        this.setRefreshing(false);
        this.setFooterLoading(false);

        final JobListManager jobs = this.getTripService();
        if (jobs == null) {
            return;
        }

        final List<BWJob> jobList = new ArrayList<>();
        if (this.jobId > NONE) {
            final BWJob item = jobs.getJob(this.jobId);
            if (item != null) {
                jobList.add(item);
            }
        }
        else {
            synchronized (jobs.jobs) {
                for (BWJob job : jobs.jobs) {
                    // Jobs with a page of 0 or below are left out of the list.
                    if (job.getPage() > 0) {
                        jobList.add(job);
                    }
                }
            }
        }

        jobList.size();

        // Empty result: in list mode the search box and no-results view appear and the pending
        // scroll is dropped; in single-job mode both stay hidden.
        if (jobList.size() == 0) {
            this.setRefreshing(false);
            this.setFooterLoading(false);

            this.adapter.clear();
            if (this.jobId > NONE) {
                this.search.setVisibility(View.GONE);
                this.noResults.setVisibility(View.GONE);
            }
            else {
                this.search.setVisibility(View.VISIBLE);
                this.noResults.setVisibility(View.VISIBLE);
                this.pendingScroll = false;
            }
        }
        else {
            this.swipeRefresh.setRefreshing(false);
            this.search.setEnabled(true);

            this.adapter.clear();
            this.adapter.addAll(jobList);

            if (this.jobId > NONE) {
                this.search.setVisibility(View.GONE);
                this.noResults.setVisibility(View.GONE);
            }
            else {
                this.search.setVisibility(View.VISIBLE);
                this.noResults.setVisibility(View.GONE);

                if (this.pendingScroll) {
                    // Position 1 is the first job, just below the search header at position 0.
                    this.listView.setSelection(1);
                    this.pendingScroll = false;
                }
            }
        }
    }

    /**
     * Shows or hides the paging footer and disables search while it is shown; single-job mode
     * leaves these views alone.
     */
    public final void setFooterLoading(boolean loading) {
        if (this.jobId > NONE) {
            return;
        }

        this.footer.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.search.setEnabled(!loading);
    }

    /**
     * Drives the pull-to-refresh spinner and disables search while it spins; single-job mode
     * ignores the call.
     */
    public final void setRefreshing(boolean state) {
        if (this.jobId > NONE) {
            return;
        }

        this.swipeRefresh.setRefreshing(state);
        this.search.setEnabled(!state);
    }
}
