/*
 * One click listener that casts target according to kind. Kind 0 handles the chip of
 * SelectIdentityFragment, and any other value handles the token button of WorkspaceSelectFragment.
 * target must therefore match kind, or onClick throws a ClassCastException.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.talvolia.activities.CreateCustomerActivity;
import com.talvolia.fragments.SelectIdentityFragment;

import app.util.AccountSettings;

/**
 * Click listener whose work is picked by kind. Kind 0: the placeholder chip of
 * SelectIdentityFragment; kind 1: the token button of WorkspaceSelectFragment.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // "Add customer": the created customer comes back through identityPicker.
                SelectIdentityFragment fragment = (SelectIdentityFragment) target;
                // Any search type other than assignee opens CreateCustomerActivity, copying the
                // fragment's arguments into the intent when it has them.
                if (fragment.searchType != SelectIdentityFragment.IdentitySearchType.assignee) {
                    Intent intent = new Intent(fragment.requireActivity(), CreateCustomerActivity.class);
                    if (fragment.getArguments() != null) {
                        intent.putExtras(fragment.getArguments());
                    }
                    fragment.identityPicker.launch(intent);
                } else {
                    // "Assign to me": the signed-in user joins the selection, ticked in the list.
                    fragment.currentIdentity.enabled = true;
                    fragment.onIdentityClick(fragment.currentIdentity);
                    fragment.updateSelection(fragment.currentIdentity.identity.getId(), true);
                }
                return;
            }
            default: {
                // Signs in with the entered token; the workspaces or the error arrive as for the
                // first sign-in.
                WorkspaceSelectFragment fragment = (WorkspaceSelectFragment) target;
                AccountSettings settings = AccountSettings.getInstance(fragment.requireContext());
                // Surrounding spaces are trimmed from the token; an empty token is still sent.
                String token = fragment.tokenEditText.getText().toString().trim();
                // updateViews runs before the request starts, and the result goes to a
                // LoginCallback for the same fragment.
                fragment.updateViews();
                fragment.authService.loginUserSSO(fragment.requireActivity(), fragment.ssoType, token,
                        settings.isDriveLogging(), new LoginCallback(fragment));
            }
        }
    }
}
