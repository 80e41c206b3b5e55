package app.ui;

import android.view.View;

import app.callbacks.BaseActivity;
import form.FormField;

/**
 * kind fixes the target's type: 0 expects a UserAccountFragment, 1 a LoginFragment, any other
 * value a FormField. A mismatch fails the cast.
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

            default:
            {
                FormField field = (FormField) target;

                // The focus flag is set before refresh so the redraw sees the new state.
                field.focused = val;
                field.refresh();

                // Losing focus hides the error in both the view and the field's flag. Gaining
                // focus leaves it as it was.
                if( !val )
                {
                    field.setErrorVisible( false );
                    field.errorVisible = false;
                }
                return;
            }

        }
    }
}
