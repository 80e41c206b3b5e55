/*
 * Click handler for several screens: kind chooses the action and target the screen it acts on.
 * Kind 0 restarts the launcher from the launch-error screen, kind 1 submits the create-customer
 * form, kind 2 opens the terms of use from sign-up, and kind 3 forwards a login choice from the
 * welcome screen. Kind and target must be paired correctly, since each branch casts target to its
 * own type.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.talvolia.activities.LaunchErrorActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.fragments.CreateCustomerFragment;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import app.document.DocumentViewer;
import app.fleet2.IdentityFieldUploader;
import app.fleet2.OrganizationService;
import app.ui.CommentsFragmentListener;
import app.ui.SignUpFragment;
import app.ui.WelcomeFragment;

import java.util.ArrayList;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                LaunchErrorActivity activity = (LaunchErrorActivity) target;
                Intent intent = new Intent(activity, LauncherActivity.class);
                // These are the same launcher flags as ProceedToLauncherRunnable (clear-top with
                // single-top); the error screen then finishes.
                intent.addFlags(0x24000000);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
                return;
            }
            case 1: {
                CreateCustomerFragment fragment = (CreateCustomerFragment) target;
                ((BaseActivity) fragment.getActivity()).hideKeyboard();
                // The keyboard is hidden and the loading state updated before any field is read.
                fragment.updateLoadingState();
                // All three inputs are trimmed, so input made only of whitespace becomes an empty
                // string.
                String firstName = fragment.firstNameView.getText().toString().trim();
                String lastName = fragment.lastNameView.getText().toString().trim();
                String email = fragment.usernameView.getText().toString().trim();
                OrganizationService service = fragment.getUserService();
                int orgId = fragment.orgId;
                ArrayList<BWOrgField> fields = fragment.orgFields;
                CommentsFragmentListener callback = new CommentsFragmentListener(fragment);
                ArrayList<Integer> groupIds = new ArrayList<>();
                // Only groups whose org id equals the fragment's orgId are sent, and an empty list
                // goes out if none match. Example: groups in orgs 5, 7 and 5 with orgId 5 give the
                // ids of the first and third.
                for (BWGroup group : service.getGroups()) {
                    if (group.getOrgId() == orgId) {
                        groupIds.add(group.getId());
                    }
                }
                // The org fields go to IdentityFieldUploader together with the callback, not into
                // the create call itself. The engine takes a middle name, then the e-mail
                // (ContextEngine.CreateIdentityHuman), and no phone.
                FleetManager.CreateIdentityHuman(firstName, lastName, null,
                        email, groupIds, true,
                        new IdentityFieldUploader(service, callback, fields));
                return;
            }
            case 2: {
                SignUpFragment fragment = (SignUpFragment) target;
                // The terms URL comes from the theme service and the title from the
                // terms_of_use_menu string.
                DocumentViewer.open(fragment.requireActivity(),
                        fragment.getResources().getString(R.string.terms_of_use_menu),
                        fragment.getThemeService().termsUrl);
                return;
            }
            case 3: {
                WelcomeFragment.WelcomeListener listener = ((WelcomeFragment) target).listener;
                // Without a listener the click does nothing.
                if (listener != null) {
                    listener.onOptionSelected(WelcomeFragment.WelcomeListener.LoginOption._login_);
                }
                return;
            }
            // No caller passes another kind (the list-fragment branch had no class behind it).
            default:
                return;
        }
    }
}
