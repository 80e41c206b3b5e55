package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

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
        // The fragment is held weakly; if it is already gone, skip the transaction.
        JobLinksFragment fragment = (JobLinksFragment)fragmentRef.get();
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        androidx.fragment.app.a_2 transaction = androidx.activity.i_2.a(fragmentManager, fragmentManager);
        transaction.k(listener);
        transaction.d();
        fragmentManager.z();

        // Cleared after the transaction so the fragment stops holding the dismissed dialog.
        fragment.linkDialog = null;
    }
}
