/*
 * Builds the landing screen and offers the login options that configuration flags allow. setupView
 * sets the window background, logo and welcome text. It then reads each option button's flag from
 * FlagStore, styling and showing the button when enabled and hiding it otherwise. Taps on the
 * sign-up, guest, device and resource-gated buttons report a LoginOption to the host through
 * WelcomeListener, which onAttach captures. The already-have-an-account button goes through
 * ViewClickListener instead.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hach.fleet.R;

import java.io.InputStream;

import app.callbacks.ViewClickListener;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.DrawableTintUtils;
import app.util.FlagStore;
import app.util.TypefaceCache;
import androidx.core.content.ContextCompat;

public class WelcomeFragment extends BaseFragment
{
    public WelcomeListener listener;

    @Override public final int getLayoutId()
    {
        return R.layout.tt_fragment_welcome;
    }

    @Override public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A host that does not implement WelcomeListener leaves listener null, and option taps
            // are then ignored.
            listener = (WelcomeListener) context;
        }
        catch (ClassCastException cce)
        {
            listener = null;
        }
    }

    @Override public final void setupView(ServiceFactory serviceFactory , View view)
    {
        Context applicationContext = getContext();
        ThemeStyler styler = getThemeService();

        //
        //  Apply the custom landing page background
        //
        Window window = requireActivity().getWindow();
        // The background is set on the activity window rather than on the fragment view, so it
        // covers the whole window and lasts beyond this fragment's view until something else
        // replaces it.
        window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.landing_background));

        Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logoView = view.findViewById(R.id.logo_welcome);
        logoView.setImageResource(R.drawable.landing_logo);

        TextView textView = view.findViewById(R.id.text_view_welcome);
        // The welcome string is parsed as HTML, and LinkMovementMethod makes any links in it
        // tappable.
        textView.setText(Html.fromHtml(getString(R.string.welcome)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The length of the rendered text, with tags stripped, picks the style. Over 20 characters
        // gives bold at 18sp; otherwise the text is regular at 28sp, so a 7-character greeting
        // shows large and regular.
        int textLength = textView.getText().toString().length();
        textView.setTypeface((textLength > 20) ? bold : regular);
        int textSize = (textLength > 20) ? R.dimen.text_size_18_sp :  R.dimen.text_size_28_sp;
        // getDimension already returns pixels, hence the COMPLEX_UNIT_PX unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));

        // Sign-in and sign-up are shown when their flags are absent, while the guest and device
        // options default to hidden.
        final boolean signInEnable = FlagStore.getBoolean(applicationContext, "login.signin.enable", true);
        Button alreadyAccount = view.findViewById(R.id.already_have_an_account);
        if (signInEnable)
        {
            styler.styleButton(alreadyAccount, false);
            alreadyAccount.setOnClickListener(new ViewClickListener(3 , this));
            alreadyAccount.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the guest
            // button.
            alreadyAccount.setVisibility(View.INVISIBLE);
        }

        final boolean signUpEnable = FlagStore.getBoolean(applicationContext, "login.signup.enable", true);
        Button getStartedNow = view.findViewById(R.id.get_Started_now_button);
        if (signUpEnable)
        {
            getStartedNow.setTypeface(regular);
            getStartedNow.setTextColor(styler.whiteColor);
            Typeface typeface = TypefaceCache.getTypeface(styler.context, "fonts/Lato-Regular.ttf");
            getStartedNow.setTypeface(typeface);
            getStartedNow.setAllCaps(false);
            Drawable drawable = ContextCompat.getDrawable(styler.context, R.drawable.button_landing_background);
            // The landing drawable is tinted only when landingColor differs from clearColor.
            // Calling mutate first keeps the tint from affecting other users of the same drawable
            // resource.
            if (styler.landingColor != styler.clearColor)
            {
                // The pressed state is listed first because the first matching state wins. Pressed
                // shows the colour at half alpha, and every other state shows the full colour.
                drawable = DrawableTintUtils.setTintList(drawable.mutate(), new ColorStateList(new int[][] { { android.R.attr.state_pressed }, new int[0] }, new int[] { ThemeStyler.withHalfAlpha(styler.landingColor), styler.landingColor }));
            }
            getStartedNow.setBackground(drawable);
            getStartedNow.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View viewClicked)
                {
                    //
                    //  Tell the delegate this was selected
                    //
                    if (listener != null)
                    {
                        listener.onOptionSelected(WelcomeListener.LoginOption._register_);
                    }
                }
            });
            getStartedNow.setVisibility(View.VISIBLE);
        } else
        {
            getStartedNow.setVisibility(View.INVISIBLE);
        }

        final boolean anonymousEnable = FlagStore.getBoolean(applicationContext, "login.anonymous.enable", false);
        Button guest = view.findViewById(R.id.guest_button);
        if (anonymousEnable)
        {
            styler.styleButton(guest, false);
            guest.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View viewClicked)
                {
                    if (listener != null)
                    {
                        listener.onOptionSelected(WelcomeListener.LoginOption._anonymous_);
                    }
                }
            });
            guest.setVisibility(View.VISIBLE);
        } else
        {
            guest.setVisibility(View.GONE);
        }

        final boolean deviceEnable = FlagStore.getBoolean(applicationContext, "login.device.enable", false);
        Button deviceAccount = view.findViewById(R.id.device_account_button);
        if (deviceEnable)
        {
            styler.styleButton(deviceAccount, false);
            deviceAccount.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View viewClicked)
                {
                    if (listener != null)
                    {
                        listener.onOptionSelected(WelcomeListener.LoginOption._device);
                    }
                }
            });
            deviceAccount.setVisibility(View.VISIBLE);
        } else
        {
            deviceAccount.setVisibility(View.INVISIBLE);
        }

        // This button is shown only when the raw configuration resource has bytes available. An
        // exception while checking leaves it hidden.
        InputStream inputStream = applicationContext.getResources().openRawResource(R.raw.microsoft_auth_release);
        boolean isMsalConfigFileExisted = false;
        try
        {
            isMsalConfigFileExisted = inputStream.available() > 0;
        } catch (Exception e)
        {
            // no config file available
        }
        Button microsoft = view.findViewById(R.id.microsoft_button);
        if (isMsalConfigFileExisted)
        {
            int colorNormal = ContextCompat.getColor(styler.context, R.color.microsoft_button_font);
            microsoft.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_pressed }, new int[0] }, new int[] { ThemeStyler.withHalfAlpha(colorNormal), colorNormal }));
            int margin = (int) styler.context.getResources().getDimension(R.dimen.margin_12_dip);
            microsoft.setPadding(margin, 0, margin, 0);
            Drawable drawable = ContextCompat.getDrawable(styler.context, R.drawable.microsoft_button_logo);
            // The logo goes on the start edge, left or right depending on layout direction, at the
            // drawable's intrinsic size.
            microsoft.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            microsoft.setCompoundDrawablePadding(margin);
            microsoft.setBackgroundColor(ContextCompat.getColor(styler.context, R.color.microsoft_button_background));
            Typeface typeface = TypefaceCache.getTypeface(styler.context, "fonts/Lato-Regular.ttf");
            microsoft.setTypeface(typeface);
            microsoft.setAllCaps(false);
            microsoft.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View viewClicked)
                {
                    if (listener != null)
                    {
                        listener.onOptionSelected(WelcomeListener.LoginOption._microsoft_);
                    }
                }
            });
            microsoft.setVisibility(View.VISIBLE);
        } else
        {
            microsoft.setVisibility(View.INVISIBLE);
        }

        // When neither sign-up nor sign-in is enabled but guest or device login is, the guest
        // button gets the get-started text. This also happens when only the device option is on
        // and the guest button itself is gone.
        if ((anonymousEnable || deviceEnable) && !signUpEnable && !signInEnable)
        {
            guest.setText(R.string.get_started_now);
        }
    }

    /**
     * Implemented by the host activity to receive the option picked on this screen.
     */
    public interface WelcomeListener
    {
        void onOptionSelected(LoginOption withOption);

        enum LoginOption {
            _anonymous_ , _register_ , _login_ , _device , _microsoft_
        }
    }
}
