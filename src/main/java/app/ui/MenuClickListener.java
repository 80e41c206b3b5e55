/*
 * Login screen click handler chosen by menuId. A value of 0 starts a login attempt. Any other
 * value opens the privacy policy document, titled from a string resource, at the URL the theme
 * service gives.
 */
package app.ui;

import android.view.View;

import app.document.DocumentViewer;
import com.hach.fleet.R;

public final class MenuClickListener implements View.OnClickListener
{
    public final int menuId;
    public final LoginFragment owner;

    public MenuClickListener(LoginFragment outer, int id) {
        this.menuId = id;
        this.owner = outer;
    }

    @Override
    public final void onClick(View v)
    {
        switch(menuId) {
            case 0:
                owner.attemptLogin();
                break;
            default:
                DocumentViewer.open(owner.requireActivity(), owner.getResources().getString(R.string.privacy_policy_menu), owner.getThemeService().privacyUrl);
                break;
        }
    }

}
