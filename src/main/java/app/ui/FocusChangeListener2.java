package app.ui;

import android.view.View;

import com.talvolia.view.PhoneNumberEditView;

import app.presenters.DataPresenter;

/**
 * One focus listener serving three targets, chosen by kind. target must have the type its kind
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
            // Kind 1 expects a PhoneNumberEditView, kind 0 a LoginFragment, and any other value a
            // DataPresenter.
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

            default:
                DataPresenter presenter = (DataPresenter) target;
                // Writes the presenter's own value back on every focus change, whether focus is
                // gained or lost.
                presenter.setValue(presenter.getValue());
                break;
        }
    }
}
