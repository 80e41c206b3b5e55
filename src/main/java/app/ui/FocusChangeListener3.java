package app.ui;

import android.view.View;

import app.callbacks.BaseActivity;

/**
 * kind fixes the target's type: 0 expects a UserAccountFragment, 1 a LoginFragment; any other
 * kind does nothing. A mismatch fails the cast.
 */
public final class FocusChangeListener3 implements View.OnFocusChangeListener
{

    public final int kind;
    public final Object target;

    public FocusChangeListener3(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    final public void onFocusChange( View view , boolean val )
    {
        Object target = this.target;

        switch( kind )
        {
            case 0:
            {
                final UserAccountFragment _this = ((UserAccountFragment) target);
                // Hide the keyboard when the view gains focus.

                if( view.hasFocus() )
                {
                    ( (BaseActivity) _this.getActivity() ).hideKeyboard();
                }
                return;
            }

            case 1:
            {
                LoginFragment login = (LoginFragment) target;

                // The scroll runs 250 ms later, and only when focus is gained.
                if( val )
                {
                    login.scrollView.postDelayed( new NavigationRunnable(login,0) , 250L );
                }
                return;
            }

        }
    }
}
