/*
 * Account editing screen for the stored username and password. setupView fills the three fields
 * from AccountSettings and locks them when the client config forbids editing. It also attaches
 * watchers and focus listeners that all end in updateFormState, which redraws the validity icons
 * and enables the OK button. The OK button either leaves unchanged data through onHeaderBack or,
 * for valid input, shows a dialog and sends the new identity through the settings service with a
 * ResultCallback.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.AccountSettings;
import app.util.DialogUtils;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWClientConfig;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

public class UserAccountFragment extends BaseFragment {

    public EditText usernameField;
    public EditText passwordField;
    public EditText confirmPasswordField;

    /**
     * Whether the stored username was a valid email when the view was set up; it decides whether
     * the username field can be edited.
     */
    public boolean usernameValid;
    public Button okButton;

    private static final int VISIBLE = View.VISIBLE;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_user_account;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        ThemeStyler theme = getThemeService();
        AccountSettings accountSettings = AccountSettings.getInstance(getContext());
        BWClientConfig config = getSettingsService().loadClientConfig();
        // A missing client config allows editing.
        boolean canEdit = config == null || config.allowAccountEditing();


        Typeface latoBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface latoRegular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        String username = accountSettings.getUsername();
        usernameValid = AccountSettings.isValidEmail(username);
        // The stored password is captured once here, and the focus listeners restore this value
        // rather than any later stored one.
        final String currentPassword = accountSettings.getPassword();

        ViewGroup screenLayout = view.findViewById(R.id.id_main_layout);
        screenLayout.setOnFocusChangeListener(new FocusChangeListener3(0, this));
        ImageView logoImage = view.findViewById(R.id.logo_login);
        String imageUrl = getThemeService().logoUrl;
        // The theme's logo URL is loaded, with the bundled logo shown as a placeholder until it
        // arrives.
        Picasso.get().load(imageUrl).placeholder(R.drawable.logo).into(logoImage);

        TextView tv = view.findViewById(R.id.id_text_view_username);
        tv.setTypeface(latoBold);
        usernameField = view.findViewById(R.id.id_edit_text_username);
        usernameField.setTypeface(latoRegular);
        // Each field's text is set before its watcher is attached, so no watcher runs during
        // setup, when confirmPasswordField and okButton may still be unassigned.
        usernameField.setText(username);
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateFormState();
            }
        });
        usernameField.clearFocus();
        // The username stays locked unless editing is allowed and the stored username is already a
        // valid email.
        usernameField.setClickable(canEdit && usernameValid);
        usernameField.setFocusable(canEdit && usernameValid);

        tv = view.findViewById(R.id.id_text_view_password);
        tv.setTypeface(latoBold);
        passwordField = view.findViewById(R.id.id_edit_text_password);
        passwordField.setTypeface(latoRegular);
        passwordField.setText(currentPassword);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = passwordField.getText().toString();

                // Any edit that makes the password differ from the confirmation clears the
                // confirmation, so it must be retyped.
                if (!pwd.equals(confirmPasswordField.getText().toString())) {
                    confirmPasswordField.setText("");
                }

                updateFormState();
            }
        });
        passwordField.clearFocus();
        // The password fields follow canEdit alone, unlike the username field.
        passwordField.setClickable(canEdit);
        passwordField.setFocusable(canEdit);
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean focused = v.hasFocus();
                String defaultPassword = currentPassword;
                // Gaining focus clears both fields when they differ or when the password is still
                // the stored one, so a new password starts blank. For example, a stored abc in
                // both fields is cleared on tap.
                if (focused && (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())
                        || passwordField.getText().toString().equals(defaultPassword))) {
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                } else if (passwordField.getText().toString().isEmpty() && confirmPasswordField.getText().toString().isEmpty()) {
                    passwordField.setText(defaultPassword);
                    confirmPasswordField.setText(defaultPassword);
                }
                updateFormState();
            }
        });

        tv = view.findViewById(R.id.id_text_view_password_confirm);
        tv.setTypeface(latoBold);
        confirmPasswordField = view.findViewById(R.id.id_edit_text_password_confirm);
        confirmPasswordField.setTypeface(latoRegular);
        confirmPasswordField.setText(currentPassword);
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFormState();
            }
        });
        confirmPasswordField.clearFocus();
        confirmPasswordField.setClickable(canEdit);
        confirmPasswordField.setFocusable(canEdit);
        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String defaultPassword = currentPassword;
                // Leaving the confirmation with both fields empty restores the stored password in
                // both; other focus changes only refresh the form state.
                if (!confirmPasswordField.hasFocus() && passwordField.getText().toString().isEmpty() && confirmPasswordField.getText().toString().isEmpty()) {
                    passwordField.setText(defaultPassword);
                    confirmPasswordField.setText(defaultPassword);
                }
                updateFormState();
            }
        });


        Button okButton = view.findViewById(R.id.id_button_ok);
        this.okButton = okButton;
        theme.styleButton(okButton, true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSettings currentAccount = AccountSettings.getInstance(getContext());
                // All three fields are compared with the stored values. If nothing changed, the
                // screen is left through onHeaderBack and no update is sent.
                boolean unmodified = getUsername().equals(currentAccount.getUsername())
                        && passwordField.getText().toString().equals(currentAccount.getPassword())
                        && confirmPasswordField.getText().toString().equals(currentAccount.getPassword());
                if (unmodified) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.onHeaderBack();
                } else {
                    // Changed data is sent only when the username is a valid email and both
                    // passwords are valid and equal.
                    boolean validUsername = AccountSettings.isValidEmail(getUsername());
                    String password = passwordField.getText().toString();
                    boolean validPassword = AccountSettings.isValidPassword(password);
                    String confirmed = confirmPasswordField.getText().toString();
                    boolean validConfirmed = AccountSettings.isValidPassword(confirmed);
                    boolean matched = password.equals(confirmed);
                    boolean valid = validUsername && validPassword && validConfirmed && matched;
                    if (valid) {
                        showDialog();
                        // The first two arguments are passed as null; only the trimmed username
                        // and the password field's text are supplied.
                        getSettingsService().updateMyIdentity(null, null,
                                getUsername(), passwordField.getText().toString(), new ResultCallback(UserAccountFragment.this)
                        );
                    } else {
                        String replyString = getResources().getString(R.string.error);
                        String messageString = getResources().getString(R.string.error_update_user_account_validation);
                        // Invalid input only shows an error dialog whose buttons just close it,
                        // and nothing is sent.
                        DialogUtils.showMessageDialog(getActivity(), replyString, messageString, new DismissDialogListener());
                    }
                }
            }
        });
        // Without edit permission, the OK button is removed from the layout.
        okButton.setVisibility(canEdit ? VISIBLE : View.GONE);
        // Sets the initial icons and button state once every field and okButton are assigned.
        updateFormState();
    }

    /**
     * Bounds are set explicitly because setCompoundDrawables uses the drawable's existing bounds;
     * returns null if the resource cannot be loaded.
     */
    public final Drawable getValidIcon() {
        Drawable ic = ContextCompat.getDrawable(requireContext(), R.drawable.bullet_green);
        if (ic == null) {
            return null;
        }
        int iconSize = (int)(getResources().getDimension(R.dimen.view_size_10_dip));
        ic.setBounds(0, 0, iconSize, iconSize);
        return ic;
    }

    /**
     * Red counterpart of getValidIcon, used for invalid or unmatched passwords; the username field
     * never gets it.
     */
    public final Drawable getInvalidIcon() {
        Drawable ic = ContextCompat.getDrawable(requireContext(), R.drawable.bullet_red);
        if (ic == null) {
            return null;
        }
        int iconSize = (int)(getResources().getDimension(R.dimen.view_size_10_dip));
        ic.setBounds(0, 0, iconSize, iconSize);
        return ic;
    }

    /**
     * Surrounding spaces are trimmed, so validation, the unchanged check and the update all see
     * the same value.
     */
    public final String getUsername() {
        return usernameField.getText().toString().trim();
    }

    public final void updateFormState() {
        // Focus and text callbacks can fire after the fragment is detached, when requireContext in
        // the icon getters would throw.
        if (getContext() == null) {
            return;
        }
        boolean usernameMatch = AccountSettings.isValidEmail(getUsername());
        // An invalid username shows no icon, while invalid passwords show the red one.
        usernameField.setCompoundDrawables(null, null, usernameMatch ? getValidIcon() : null, null);
        String password = passwordField.getText().toString();
        boolean validPassword = AccountSettings.isValidPassword(password);
        passwordField.setCompoundDrawables(null, null, validPassword ? getValidIcon() : getInvalidIcon(), null);
        String confirmed = confirmPasswordField.getText().toString();
        boolean validConfirmed = AccountSettings.isValidPassword(confirmed);
        boolean matched = password.equals(confirmed);
        confirmPasswordField.setCompoundDrawables(null, null, (matched && validConfirmed) ? getValidIcon() : getInvalidIcon(), null);
        // The password's own validity is implied: if the confirmation is valid and equal to it,
        // the password is valid too.
        okButton.setEnabled(usernameMatch && matched && validConfirmed);
    }

}
