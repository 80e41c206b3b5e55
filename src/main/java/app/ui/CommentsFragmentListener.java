/*
 * Adapts a CreateCustomerFragment to OrganizationService.GroupCallback, keeping only the final
 * fragment reference set in its constructor.
 */
package app.ui;

import app.fleet2.OrganizationService;

import com.talvolia.fragments.CreateCustomerFragment;

/**
 * It declares no callback methods of its own, so instances only carry the fragment.
 */
public final class CommentsFragmentListener implements OrganizationService.GroupCallback {
	public final CreateCustomerFragment fragment;

	public CommentsFragmentListener(CreateCustomerFragment createCustomerFragment) {
		this.fragment = createCustomerFragment;
	}
}
