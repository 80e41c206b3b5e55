/*
 * Shows a token field and a join button for joining a group. The button starts disabled, and
 * TokenWatcher enables it only while the field holds non-blank text. A click trims the token,
 * hides the keyboard if the host is a BaseActivity, and hands the token to the host through
 * joinListener, which onAttach sets when the host implements StringListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.StringListener;
import app.util.TypefaceCache;

public class JoinGroupFragment extends BaseFragment
{

    /**
     * Null when the host does not implement StringListener; a click then only clears focus.
     */
    public StringListener joinListener = null;

    @Override
    public int getLayoutId() { return R.layout.fragment_group_join_with_token; }

    @Override
    public void setupView(ServiceFactory svcFactory, View rootView)
    {
        ThemeStyler theme = getThemeService();
        Typeface typefaceReg = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        final EditText tokenEdit = (EditText)rootView.findViewById(R.id.edit_text_token);
        tokenEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        tokenEdit.setTypeface(typefaceReg);
        tokenEdit.clearFocus();

        final Button joinButton = (Button)rootView.findViewById(R.id.join_group_button);
        joinButton.setTypeface(typefaceReg);
        theme.styleButton(joinButton, true);

        // disable until a token is entered
        joinButton.setEnabled( false );

        // attach the join event to the button
        joinButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Trimmed, so " ab12 " is sent as "ab12"; the watcher already keeps an all-blank
                // token from enabling the button.
                String token = tokenEdit.getText().toString().trim();
                tokenEdit.clearFocus();
                if (joinListener != null)
                {
                    // The listener and the host are the same object, so this cast succeeds only
                    // for a BaseActivity host; otherwise the keyboard stays and the token is still
                    // delivered.
                    try
                    {
                        ((BaseActivity)joinListener).hideKeyboard();
                    }
                    catch (ClassCastException ignored)
                    {
                        // ignored
                    }

                    joinListener.onString(token);
                }
            }
        });

        // disable the button while there is no token text to join
        tokenEdit.addTextChangedListener(new TokenWatcher(tokenEdit, joinButton));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // the hosting activity receives the entered token only if it implements StringListener
        try
        {
            joinListener = (StringListener) context;
        }
        catch (ClassCastException e)
        {
            // A failed cast leaves the fragment working but unable to report a token.
            joinListener = null;
        }
    }

}
