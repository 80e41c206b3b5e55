/*
 * Login screen click handler chosen by menuId. A value of 0 opens the terms of use document at the
 * theme service's URL, and any other value opens a password reset dialog. The dialog uses a custom
 * layout whose email field is prefilled from the stored username. A DialogShowListener, given the
 * activity, email field, dialog and fragment, is set before the dialog is shown.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.document.DocumentViewer;
import app.util.AccountSettings;
import app.util.DialogUtils;
import app.util.SpannableUtils;
import com.hach.fleet.R;

public final class TermsOrResetClickListener implements View.OnClickListener
{
    public final int menuId;
    public final LoginFragment owner;

    public TermsOrResetClickListener(LoginFragment outer, int id) {
        this.menuId = id;
        this.owner = outer;
    }

    @Override
    public final void onClick(View v)
    {
        switch(menuId) {
            case 0:
                DocumentViewer.open(owner.requireActivity(), owner.getResources().getString(R.string.terms_of_use_menu), owner.getThemeService().termsUrl);
                break;
            default:
                FragmentActivity activity = owner.getActivity();
                // getActivity returns null once the fragment is detached; in that case no dialog
                // is built.
                if(activity != null) {
                    View layout = activity.getLayoutInflater().inflate(R.layout.tt_reset_passowrd_dialog, null);
                    final EditText emailText = layout.findViewById(R.id.email_address);
                    String username = AccountSettings.getInstance(owner.getContext()).getUsername();
                    // A null or empty stored username leaves the email field blank.
                    if(!SpannableUtils.isNullOrEmpty(username)) {
                        emailText.setText(username);
                    }
                    androidx.appcompat.app.AlertDialog alertDialog = DialogUtils.createCustomDialog(activity, layout, owner.getResources().getString(R.string.password_reset), null, null);
                    alertDialog.setOnShowListener(new DialogShowListener(activity, emailText, alertDialog, owner));
                    alertDialog.show();
                }
        }
    }
}
