package app.ui;

import android.view.View;

import com.talvolia.view.PhoneNumberEditView;


/**
 * One focus listener serving two targets, chosen by kind. target must have the type its kind
 * expects, or the cast throws ClassCastException.
 */
public final class FocusChangeListener2 implements View.OnFocusChangeListener
{
    public final Object target;
    public final int kind;

    public FocusChangeListener2(int kind,  Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (kind)
        {
            // Kind 1 expects a PhoneNumberEditView, kind 0 a LoginFragment; any other value does
            // nothing.
            case 1:
                PhoneNumberEditView.onFocusChanged((PhoneNumberEditView) target, hasFocus);
                break;

            case 0:
                LoginFragment fragment = (LoginFragment) target;
                // Only gaining focus posts the delayed runnable. Losing focus does nothing.
                if (hasFocus)
                {
                    // Run the follow-up shortly after the field gains focus
                    fragment.scrollView.postDelayed(new NavigationRunnable(fragment, 0), 250L);
                }
                break;

        }
    }
}
