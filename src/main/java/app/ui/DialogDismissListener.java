/*
 * Removes a child fragment from the header fragment's child manager and clears that header's
 * filterDialog field when a dialog is dismissed. This only happens while the weakly held header is
 * still reachable.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final JobFilterHeaderFragment fragment;
    public final WeakReference fragmentRef;
    public final JobFilterFragment listener;

    public DialogDismissListener(JobFilterHeaderFragment fragment, WeakReference fragmentRef, JobFilterFragment listener) {
        this.fragment = fragment;
        this.fragmentRef = fragmentRef;
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Object fragObj = fragmentRef.get();
        // A header that has already been collected means there is nothing to clean up, so the
        // fragment removal is skipped too.
        if (fragObj == null) return;
        JobFilterHeaderFragment holder = (JobFilterHeaderFragment) fragObj;
        FragmentManager fm = fragment.getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove(listener);
        trans.commit();
        // The removal is run at once, before filterDialog is cleared.
        fm.executePendingTransactions();
        holder.filterDialog = null;
    }
}
