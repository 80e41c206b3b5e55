/*
 * Builds the sign-up form and keeps its submit button in step with what the user has typed.
 * setupView looks up and styles each field, attaches watchers that mark a valid name, email or
 * password with a green bullet and re-check the button, and wires focus changes to a delayed
 * scroll toward the heading. The button is enabled only when both names, the email and the
 * password pass AccountSettings checks and the confirmation equals the password exactly. The
 * multi-tenant flag decides whether the token field or the privacy text is shown, and clicks go to
 * MenuClickListener2 and ViewClickListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import app.callbacks.ViewClickListener;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.AccountSettings;
import app.util.FeatureFlags;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

/**
 * Fragment for account sign-up.
 */

public class SignUpFragment extends BaseFragment
{

    public static final int DEFAULT_VALUE = 0;

    /**
     * These views are set in setupView; updateSubmitButton, updatePasswordIcons and scheduleScroll
     * read them and so must not run before it.
     */
    public ScrollView scrollView;
    public TextView createAccountText;
    public EditText firstNameEdit, lastNameEdit;
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public EditText tokenEdit;
    public Button signUpButton;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public int getLayoutId() { return R.layout.tt_fragment_signup; }

    @Override
    public void setupView(ServiceFactory svcFactory, View rootView)
    {
        final ThemeStyler theme = getThemeService();
        // Sets the hosting window's background, so the change applies to the whole activity window
        // and not just this fragment's views.
        requireActivity().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.silver));

        Typeface typefaceBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface typefaceReg = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logoSignup = (ImageView) rootView.findViewById(R.id.logo_signup);
        // The logo is loaded from the theme's URL, with the bundled logo shown while it loads.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(logoSignup);

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        createAccountText = (TextView) rootView.findViewById(R.id.create_account_text);
        createAccountText.setTypeface(typefaceBold);
        createAccountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        firstNameEdit = (EditText) rootView.findViewById(R.id.edit_text_signup_firstname);
        firstNameEdit.setTypeface(typefaceReg);
        firstNameEdit.clearFocus();

        lastNameEdit = (EditText) rootView.findViewById(R.id.edit_text_signup_lastname);
        lastNameEdit.setTypeface(typefaceReg);
        lastNameEdit.clearFocus();

        emailEdit = (EditText)rootView.findViewById(R.id.email_edit_text);
        emailEdit.setTypeface(typefaceReg);
        emailEdit.clearFocus();

        passwordEdit = (EditText)rootView.findViewById(R.id.password_edit_text);
        passwordEdit.setTypeface(typefaceReg);
        passwordEdit.clearFocus();

        confirmPasswordEdit = (EditText)rootView.findViewById(R.id.confirm_password_edit_text);
        confirmPasswordEdit.setTypeface(typefaceReg);
        confirmPasswordEdit.clearFocus();


        tokenEdit = (EditText)rootView.findViewById(R.id.token_edit_text);
        tokenEdit.setTypeface(typefaceReg);
        tokenEdit.clearFocus();

        // With multi-tenant mode off the token field is removed from layout; its content never
        // affects the submit button either way.
        boolean isMultiTenant = FeatureFlags.isMultiTenantEnabled(getContext());

        if (!isMultiTenant)
        {
            tokenEdit.setVisibility(View.GONE);
        }

        firstNameEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Trimmed first, so leading or trailing spaces don't affect validity;
                        // updateSubmitButton trims the same way, keeping marker and button in
                        // agreement.
                        String firstNameText = firstNameEdit.getText().toString().trim();
                        boolean hasFirstName = AccountSettings.isValidName(firstNameText);
                        // setCompoundDrawables draws a drawable at the bounds already set on it,
                        // which is why getGreenBullet sets them; null removes the marker.
                        firstNameEdit.setCompoundDrawables(null,null,
                                (hasFirstName ? getGreenBullet() : null),
                                null);
                        updateSubmitButton();
                    }
                });

        lastNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String lastNameText = lastNameEdit.getText().toString().trim();
                boolean hasLastName = AccountSettings.isValidName(lastNameText);
                lastNameEdit.setCompoundDrawables(null,null,
                        (hasLastName ? getGreenBullet() : null),
                        null);
                updateSubmitButton();
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String emailText = emailEdit.getText().toString().trim();
                boolean hasEmail = AccountSettings.isValidEmail(emailText);
                emailEdit.setCompoundDrawables(null,null,
                        (hasEmail ? getGreenBullet() : null),
                        null);
                updateSubmitButton();
            }
        });

        // Both password watchers call updatePasswordIcons, since editing either field can change
        // whether the two match.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordIcons();
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordIcons();
            }
        });

        // The token watcher does nothing, so typing a token neither marks the field nor changes
        // the button.
        tokenEdit.addTextChangedListener(new EmptyTextWatcher());

        signUpButton = (Button)rootView.findViewById(R.id.signup_button);
        theme.styleButton(signUpButton, true);
        // The same MenuClickListener2 class, built with another second argument, also serves one
        // of the links below.
        signUpButton.setOnClickListener(new MenuClickListener2(this, 0));

        TextView agreeToPrivacyText = rootView.findViewById(R.id.agree_to_privacy_text);
        agreeToPrivacyText.setTypeface(typefaceReg);
        agreeToPrivacyText.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_gray));
        agreeToPrivacyText.setText(SpannableUtils.createLinkedSignInText(requireContext(),
                new ViewClickListener(2, this),
                new MenuClickListener2(this, 1)));
        // LinkMovementMethod lets the clickable spans receive taps; the transparent highlight
        // keeps a coloured box from appearing when one is tapped.
        agreeToPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeToPrivacyText.setHighlightColor(Color.TRANSPARENT);
        // Shown only when multi-tenant mode is off, the opposite of the token field, so exactly
        // one of the two is visible.
        agreeToPrivacyText.setVisibility(FeatureFlags.isMultiTenantEnabled(requireContext()) ?
                View.GONE : View.VISIBLE);


        // Gaining focus on any field schedules the scroll; losing focus does nothing.
        firstNameEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));
        lastNameEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));
        emailEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));
        passwordEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));
        confirmPasswordEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));
        tokenEdit.setOnFocusChangeListener((view, focused) -> scheduleScroll(focused));

        // Runs once with the fields as inflated, so the button's enabled state matches them before
        // any typing.
        updateSubmitButton();

    }

    /**
     * Returns a freshly fetched green bullet sized to the 10dip dimension, or null when the
     * drawable cannot be loaded, which callers treat as no marker.
     */
    public Drawable getGreenBullet()
    {
        Drawable dr = ContextCompat.getDrawable(requireContext(), R.drawable.bullet_green);
        if (dr == null) return null;

        // The pixel dimension is truncated to int; bounds must be set before setCompoundDrawables
        // can draw the bullet.
        int bulletSize = (int)getResources().getDimension(R.dimen.view_size_10_dip);
        dr.setBounds(0,0, bulletSize, bulletSize);
        return dr;
    }

    /**
     * Ignores focus loss; on focus it posts the scroll to run 250 ms later on the scroll view's
     * handler rather than at once.
     */
    public void scheduleScroll(boolean scheduleNow)
    {
        if (!scheduleNow) return;
        scrollView.postDelayed(() -> {

            // Asks the heading's parent to treat the heading as the focused child; the request
            // travels up to the ScrollView, which can then scroll the heading into view.
            createAccountText.getParent().requestChildFocus(
                    createAccountText,
                    createAccountText);
        }, 250);
    }

    /**
     * Recomputes all five conditions from the current texts each time instead of keeping flags, so
     * any watcher may call it in any order.
     */
    public void updateSubmitButton()
    {
        String firstNameText = firstNameEdit.getText().toString().trim();
        boolean hasFirstName = AccountSettings.isValidName(firstNameText);

        String lastNameText = lastNameEdit.getText().toString().trim();
        boolean hasLastName = AccountSettings.isValidName(lastNameText);

        String emailText = emailEdit.getText().toString().trim();
        boolean validEmail = AccountSettings.isValidEmail(emailText);

        // Unlike names and email, the password is not trimmed, so spaces count toward both
        // validity and the match.
        String passwordText = passwordEdit.getText().toString();
        boolean validPassword = AccountSettings.isValidPassword(passwordText);
        // Exact, case-sensitive comparison: "Secret1" and "secret1" do not match.
        boolean matchingPasswords = confirmPasswordEdit.getText().toString().equals(passwordText);

        boolean readyToSubmit = hasFirstName &&
                hasLastName &&
                validEmail &&
                validPassword &&
                matchingPasswords;

        signUpButton.setEnabled(readyToSubmit);
    }

    /**
     * Sets the password marker and one of three confirmation states, then re-checks the button.
     * With a valid password "abc12345", the confirmation "abc12345" gets green, "abc1" (still a
     * prefix) gets no marker, and "abc9" gets red. An empty confirmation is a prefix of any
     * password, so it shows no marker while the password is valid.
     */
    public void updatePasswordIcons() {

        String passwordText = passwordEdit.getText().toString();
        boolean validPassword = AccountSettings.isValidPassword(passwordText);

        String confirmText = confirmPasswordEdit.getText().toString();
        // Both flags require a valid password, so with an invalid password the confirmation always
        // falls to the red branch, even when it is empty or equal.
        boolean matchingPasswords = validPassword && confirmText.equals(passwordText);
        boolean matchingWildcard = validPassword && passwordText.startsWith(confirmText);

        passwordEdit.setCompoundDrawables(null, null, (validPassword ? getGreenBullet() : null), null);

        if (matchingPasswords)
        {
            confirmPasswordEdit.setCompoundDrawables(null, null, getGreenBullet(), null);
        }
        else if (matchingWildcard)
        {
            // the confirmation is still a prefix of the password, so no marker yet
            confirmPasswordEdit.setCompoundDrawables(null, null, null, null);
        }
        else
        {
            // Sized inline like the green bullet; if it cannot be loaded, null clears the marker
            // instead.
            Drawable redBullet = ContextCompat.getDrawable(requireContext(), R.drawable.bullet_red);
            if (redBullet != null)
            {
                int bulletSize = (int)getResources().getDimension(R.dimen.view_size_10_dip);
                redBullet.setBounds(0, 0, bulletSize, bulletSize);
            }
            confirmPasswordEdit.setCompoundDrawables(null, null, redBullet, null);
        }

        // The button check repeats the match test itself and does not read these markers.
        updateSubmitButton();
    }

}
