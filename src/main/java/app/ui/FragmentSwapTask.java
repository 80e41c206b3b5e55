/*
 * Runs once an identity is ready for the profile request screen. It hands the identity to the
 * parent's child profile fragment, shows that fragment through a child fragment transaction, and
 * hides the error and loading views.
 */
package app.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.ProfileRequestFragment;

public final class FragmentSwapTask implements Runnable {
    public final ProfileRequestFragment parentFragment;
    public final BWHumanIdentity identity;

    public FragmentSwapTask(ProfileRequestFragment parentFragment, BWHumanIdentity identity) {
        this.parentFragment = parentFragment;
        this.identity = identity;
    }

    @Override
    public final void run() {
        ProfileRequestFragment parent = parentFragment;
        // The identity is set before the transaction, so the fragment already holds it when it
        // becomes visible.
        parent.profileFragment.setIdentity(identity);
        FragmentManager childFragmentManager = parent.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.show(parent.profileFragment);
        transaction.commit();
        // 8 is View.GONE, so both views are taken out of the layout rather than only made
        // invisible.
        parent.errorLayout.setVisibility(8);
        parent.loadingIndicator.setVisibility(8);
    }
}
