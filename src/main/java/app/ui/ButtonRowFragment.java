/*
 * Shows one themed button whose label comes from the "keyButtonText" argument, and reports each
 * tap to the host activity. onAttach captures the host as a ConfigListener when it implements that
 * interface. setupView then styles the button and wires a click handler that passes this fragment
 * back through onConfig, so the host can tell which row was tapped.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.ConfigListener;

public class ButtonRowFragment extends BaseFragment
{
    public Button rowButton;
    public ConfigListener listener = null;

    @Override public final int getLayoutId()
    {
        return R.layout.tt_fragment_button_row;
    }

    @Override public final void onAttach(final Context context)
    {
        super.onAttach(context);
        try
        {
            // A host that does not implement ConfigListener makes this cast throw, which leaves
            // listener null and turns taps into no-ops instead of crashing.
            listener = (ConfigListener) context;
        }
        catch (ClassCastException cce)
        {
            listener = null;
        }
    }

    @Override public final void setupView(ServiceFactory serviceFactory , View view)
    {
        rowButton = view.findViewById(R.id.row_button);
        Bundle bundle = getArguments();
        String text = bundle.getString("keyButtonText");

        final ThemeStyler themeStyler = getThemeService();
        themeStyler.styleButton(rowButton, true);
        rowButton.setText(text);
        rowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View view)
            {
                //
                //  Notify back that this was selected
                //
                if (listener != null)
                {
                    listener.onConfig(ButtonRowFragment.this);
                }
            }
        });
    }
}
