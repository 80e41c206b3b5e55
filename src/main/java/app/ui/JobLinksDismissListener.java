/*
 * When a link dialog is dismissed, this removes a job-creation fragment from the links fragment's
 * parent manager and clears that fragment's dialog field.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.fragments.JobLinksFragment;

import java.lang.ref.WeakReference;

public final class JobLinksDismissListener implements DialogInterface.OnDismissListener {
    public final WeakReference fragmentRef;
    public final CreateJobFragment listener;

    public JobLinksDismissListener(WeakReference fragmentRef, CreateJobFragment listener) {
        this.fragmentRef = fragmentRef;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The links fragment is held weakly, so a dismissal that arrives after it has been
        // collected does nothing.
        JobLinksFragment fragment = (JobLinksFragment)fragmentRef.get();
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(listener);
        transaction.commit();
        // This runs the removal at once, so it is finished before linkDialog is cleared.
        fragmentManager.executePendingTransactions();

        fragment.linkDialog = null;
    }
}
