package app.ui;

import android.content.DialogInterface;

import app.fleet2.JobListManager;

import com.talvolia.datamodel.BWJobFilter;

import java.lang.ref.WeakReference;

/**
 * Save the current filter selection.
 */
public final class SaveFilterClickListener implements DialogInterface.OnClickListener {
    /**
     * The job filter fragment.
     */
    public final JobFilterFragment filterSource;

    /** The owner. */
    public final JobFilterHeaderFragment owner;

    /**
     * The weak reference to the JobFilterHeaderFragment.
     */
    public final WeakReference ownerRef;

    /**
     * Create a new listener for saving the filter.
     *
     * @param owner The JobFilterHeaderFragment.
     * @param ownerRef The weak reference to the JobFilterHeaderFragment.
     * @param filterSource The job filter fragment.
     */
    public SaveFilterClickListener(final JobFilterHeaderFragment owner, final WeakReference ownerRef,
                            final JobFilterFragment filterSource) {
        this.owner = owner;
        this.ownerRef = ownerRef;
        this.filterSource = filterSource;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Returns without saving once the weak reference has been cleared.
        if ((JobFilterHeaderFragment) ownerRef.get() == null) {
            return;
        }
        final JobListManager tripService = owner.getTripService();
        final BWJobFilter filter = filterSource.filter;
        // Order matters: the filter is set on the service, then saved, then the jobs are reloaded.
        tripService.filter = filter;
        BWJobFilter.saveFilter(tripService.contextRef.get(), filter);
        tripService.loadJobs(true, null);
    }
}
