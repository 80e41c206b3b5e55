/*
 * Handles the sign-up screen's button clicks, branching on action. Action 0 checks connectivity
 * and shows a network error dialog when offline; otherwise it hides the keyboard, shows the
 * fragment's dialog, reads the form fields and calls registerUser with a RegisterCallback bound to
 * the fragment. Any other action opens the theme service's privacy URL in DocumentViewer, titled
 * with the privacy policy menu string.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.BaseActivity;
import app.document.DocumentViewer;
import network.NetworkUtils;
import app.util.DialogUtils;

import com.hach.fleet.R;

public final class MenuClickListener2 implements View.OnClickListener
{

    // 0 signs up, any other value opens the privacy policy.
    public final int action;
    public final SignUpFragment fragment;


    public MenuClickListener2(SignUpFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public final void onClick( View view )
    {
        switch( action )
        {
            case 0:
            {
                if( !NetworkUtils.isOnline( fragment.getActivity() , false ) )
                {
                    DialogUtils.showNetworkErrorDialog( fragment.getActivity() );
                }
                else
                {
                    FragmentActivity activity = fragment.getActivity();
                    // The instanceof check lets a host that is not a BaseActivity skip hiding the
                    // keyboard instead of failing a cast.
                    if( activity instanceof BaseActivity )
                    {
                        ( (BaseActivity) activity ).hideKeyboard();
                    }
                    fragment.showDialog();

                    RegisterCallback callback = new RegisterCallback( fragment );

                    // Names and email are trimmed, but password and token are sent exactly as
                    // typed, so their spaces are kept.
                    String firstName = fragment.firstNameEdit.getText().toString().trim();
                    String lastName = fragment.lastNameEdit.getText().toString().trim();
                    String email = fragment.emailEdit.getText().toString().trim();
                    String password = fragment.passwordEdit.getText().toString();
                    String token = fragment.tokenEdit.getText().toString();

                    fragment.getSettingsService().registerUser(
                        fragment.requireContext() , token , firstName , lastName , email , null , password , false , callback );
                }
                return;
            }

            default:
            {
                DocumentViewer.open( fragment.requireActivity() ,
                    fragment.getResources().getString( R.string.privacy_policy_menu ) ,
                    fragment.getThemeService().privacyUrl );
                return;
            }
        }
    }
}
