/*
 * Adapts a CreateCustomerFragment to OrganizationService.ListCallback, keeping only the final
 * fragment reference set in its constructor.
 */
package app.ui;

import app.fleet2.OrganizationService;

import com.talvolia.fragments.CreateCustomerFragment;

/**
 * It declares no callback methods of its own, so instances only carry the fragment.
 */
public final class CommentsFragmentHandler implements OrganizationService.ListCallback {
	public final CreateCustomerFragment fragment;

	public CommentsFragmentHandler(CreateCustomerFragment createCustomerFragment) {
		this.fragment = createCustomerFragment;
	}
}
