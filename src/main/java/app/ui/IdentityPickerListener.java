/*
 * Forwards the result of a profile identity lookup to the fragment's UI thread. A found identity
 * runs FragmentSwapTask with it, and a failure, whose message is not used, runs DeferredRefresh
 * instead.
 */
package app.ui;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.ProfileRequestFragment;

import app.fleet2.OrganizationService;

/**
 * Listener for the profile identity request
 */
public final class IdentityPickerListener implements OrganizationService.HumanIdentityCallback
{
    public final ProfileRequestFragment fragment;

    public IdentityPickerListener(ProfileRequestFragment fragment) {this.fragment = fragment;}

    @Override public void onIdentity(BWHumanIdentity identity)
    {
        fragment.runOnUiThread(new FragmentSwapTask(fragment, identity));
    }

    @Override public void onFailure(String errorMessage)
    {
        fragment.runOnUiThread(new DeferredRefresh(fragment));
    }
}
