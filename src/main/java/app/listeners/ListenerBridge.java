/*
 * Holds one captured object in target. onPhoneNumberChanged ignores validNumber and always casts
 * target to CreateCustomerFragment to call updateCreateButtonState, so an instance registered for
 * phone changes must be built with that fragment.
 */
package app.listeners;

import com.talvolia.fragments.CreateCustomerFragment;
import com.talvolia.fragments.SelectIdentityFragment;
import com.talvolia.view.PhoneNumberEditView;

/**
 * Listener whose behaviour is selected by the kind given to the constructor; the captured object is {@link #target}.
 * Kind 3 only carries the SelectHumanIdentitiesActivity to the identity selection's callbacks;
 * kind 6 re-checks CreateCustomerFragment's create button when the phone number changes.
 */
public final class ListenerBridge implements SelectIdentityFragment.SelectionListener,
        PhoneNumberEditView.PhoneNumberChangeListener {
    public final Object target;

    public ListenerBridge(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onPhoneNumberChanged(boolean validNumber) {
        ((CreateCustomerFragment) target).updateCreateButtonState();
    }
}
