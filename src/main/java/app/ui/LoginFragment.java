/*
 * Sign-in screen. setupView builds the form from fragment arguments and cached account settings,
 * and the sign-in button is enabled only while both fields pass validation. A nonzero error code
 * in the arguments sets errorShown, restores the saved username, and hides the terms text and the
 * cached-account picker. attemptLogin checks connectivity and then either posts a TaskRunnable,
 * or, after an error, logs in directly and continues into that same TaskRunnable through
 * showSelectWorkSpaceFragment. Cached account rows report taps back through onItemClick with their
 * list index.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;

import app.callbacks.BaseActivity;
import app.callbacks.TaskRunnable;
import app.fleet2.ReLoginCallback;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import app.util.AccountSettings;
import app.util.AuthResultHandler;
import app.util.DialogUtils;
import app.util.FeatureFlags;
import app.util.ScreenCallbacks;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.CloudArea;

import java.util.ArrayList;
import java.util.Collection;

import network.NetworkUtils;

import rows.InfoRowFactory;

import app.errors.ServiceError;

public class LoginFragment extends BaseFragment implements ScreenCallbacks {
    /**
     * Set once setupView sees a nonzero error code and never cleared in this class; it switches
     * attemptLogin to the direct re-login path.
     */
    public boolean errorShown = false;
    public static final int defaultId;
    public ScrollView scrollView;
    public TextView titleText;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button signInButton;

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_login;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void setupView(ServiceFactory factory, final View view) {
        // Without arguments, none of the view fields below are assigned and no listeners or
        // validation are wired.
        Bundle args = getArguments();
        if (args == null) return;
        // KeyErrorCode defaults to 0, meaning no error; any other value marks this screen as a
        // return after a failed sign-in.
        final int errorCode = args.getInt("KeyErrorCode", 0);
        final String errorMessage = args.getString("KeyErrorMessage");
        if (errorCode != 0) {
            errorShown = true;
        }

        ThemeStyler themeStyler = getThemeService();
        AccountSettings sessionData = AccountSettings.getInstance(getContext());
        String savedUsername = sessionData.getUsername();
        Window window = requireActivity().getWindow();
        Context context = requireContext();
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.color.silver);
        window.setBackgroundDrawable(backgroundDrawable);

        Typeface boldFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface regularFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // The logo comes from the theme's URL, and the bundled logo is shown while it loads.
        ImageView logoImageView = view.findViewById(R.id.logo_login);
        Picasso picasso = Picasso.get();
        String logoUrl = getThemeService().logoUrl;
        RequestCreator requestCreator = picasso.load(logoUrl);
        requestCreator = requestCreator.placeholder(R.drawable.logo);
        requestCreator.into(logoImageView);

        scrollView = view.findViewById(R.id.scroll_view);

        titleText = view.findViewById(R.id.login_text);
        titleText.setTypeface(boldFont);
        titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

        usernameEdit = view.findViewById(R.id.username_edit_text);
        usernameEdit.setTypeface(regularFont);
        usernameEdit.clearFocus();
        // The saved username is restored only on an error return, so a fresh screen starts with an
        // empty field.
        if (errorCode != 0 && !SpannableUtils.isNullOrEmpty(savedUsername)) {
            usernameEdit.setText(savedUsername);
        }
        // Every edit re-runs validation, so the bullet icons and the button state follow the text.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public final void afterTextChanged(Editable s) {
                updateSignInButton();
            }
        });

        passwordEdit = view.findViewById(R.id.password_edit_text);
        passwordEdit.setTypeface(regularFont);
        passwordEdit.clearFocus();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public final void afterTextChanged(Editable s) {
                updateSignInButton();
            }
        });

        signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setTypeface(regularFont);
        themeStyler.styleButton(signInButton, true);
        signInButton.setOnClickListener(new MenuClickListener(this, 0));

        TextView termsPrivacyTextView = view.findViewById(R.id.agree_to_privacy_text);
        termsPrivacyTextView.setTypeface(regularFont);
        termsPrivacyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_gray));
        SpannableStringBuilder termsPrivacySpannable = SpannableUtils.createLinkedSignInText(
                requireContext(),
                new TermsOrResetClickListener(this, 0),
                new MenuClickListener(this, 1)
        );
        termsPrivacyTextView.setText(termsPrivacySpannable);
        termsPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight keeps tapped links from being tinted.
        termsPrivacyTextView.setHighlightColor(0x00000000);
        int termsPrivacyVisibility = View.VISIBLE;
        // The terms text is hidden on an error return, or when multi-tenant mode is enabled.
        if (errorCode != 0 || FeatureFlags.isMultiTenantEnabled(requireContext())) {
            termsPrivacyVisibility = View.GONE;
        }
        termsPrivacyTextView.setVisibility(termsPrivacyVisibility);

        Button forgotPasswordButton = view.findViewById(R.id.forgot_password);
        forgotPasswordButton.setTypeface(regularFont);
        themeStyler.styleButton(forgotPasswordButton, false);
        forgotPasswordButton.setOnClickListener(new TermsOrResetClickListener(this, 1));

        TextView accountsLabel = view.findViewById(R.id.pick_account_text_view);
        accountsLabel.setTypeface(boldFont);
        LinearLayout pickAccountsLayout = view.findViewById(R.id.pick_layout);

        ArrayList accountList;
        // The cached accounts are copied under the settings lock, so the loop below iterates a
        // snapshot that later changes to the collection cannot affect.
        synchronized (sessionData) {
            Collection cachedAccounts = sessionData.cachedAccounts;
            accountList = new ArrayList(cachedAccounts);
        }
        // The picker appears only with at least one cached account and no error code; with two
        // accounts the container gets divider, row, divider, row.
        if (!accountList.isEmpty() && errorCode == 0) {
            pickAccountsLayout.setVisibility(View.VISIBLE);
            // Each account adds a separator and then a row to the same container. The row's click
            // id is the list index, which onItemClick uses for lookup.
            for (int i = 0; i < accountList.size(); i++) {
                DividerFragment accountsListFragment = new DividerFragment();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.accounts_list_view, accountsListFragment);
                transaction.commit();

                String displayName = (String) accountList.get(i);
                InfoRowFactory infoRowFactory = new InfoRowFactory();
                Bundle args2 = new Bundle();
                args2.putString("keyText", displayName);
                args2.putInt("keyClickId", i);
                args2.putInt("keyFontSize", 14);
                args2.putInt("keyIconDrawableId", 0);
                infoRowFactory.setArguments(args2);
                FragmentManager childFm = getChildFragmentManager();
                FragmentTransaction childTrans = childFm.beginTransaction();
                childTrans.add(R.id.accounts_list_view, infoRowFactory);
                childTrans.commit();
                // This runs the row's transaction immediately, along with the divider committed
                // just before it, so the row is attached before clickable and callbacks are set on
                // it.
                getChildFragmentManager().executePendingTransactions();
                infoRowFactory.clickable = true;
                infoRowFactory.callbacks = this;
            }
        } else {
            pickAccountsLayout.setVisibility(View.GONE);
        }

        // An SSO error hides the credential fields and both buttons. INVISIBLE keeps their layout
        // space, so the screen does not shift.
        if (errorCode == AuthenticationResult.State.sso_error.ordinal()) {
            LinearLayout credentialsLayout = view.findViewById(R.id.credentials_layout);
            credentialsLayout.setVisibility(View.INVISIBLE);
            forgotPasswordButton.setVisibility(View.INVISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
        }

        // RemoveOldTripsTask receives the error code and message with id 1; it is posted even when
        // the code is 0.
        RemoveOldTripsTask runnable = new RemoveOldTripsTask(this, errorCode, errorMessage, 1);
        runOnUiThread(runnable);
        usernameEdit.setOnFocusChangeListener(new FocusChangeListener2(0, this));
        passwordEdit.setOnFocusChangeListener(new FocusChangeListener3(1, this));
        // Run once after setup so the initial icons and button state reflect any restored
        // username.
        updateSignInButton();
    }

    /**
     * Returns a new green bullet sized to a 10dip square, or null when the resource cannot be
     * loaded. setBounds is needed because setCompoundDrawables uses the drawable's bounds as given
     * instead of its intrinsic size.
     */
    public final Drawable createBulletDrawable() {
        Context context = requireContext();
        Drawable bulletDrawable = ContextCompat.getDrawable(context, R.drawable.bullet_green);
        if (bulletDrawable == null) return null;
        int size = (int) this.getResources().getDimension(R.dimen.view_size_10_dip);
        bulletDrawable.setBounds(0, 0, size, size);
        return bulletDrawable;
    }

    public final void attemptLogin() {
        // Only the username is trimmed; the password is used exactly as typed.
        final String email = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (!NetworkUtils.isOnline(getActivity(), false)) {
            DialogUtils.showNetworkErrorDialog(getActivity());
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideKeyboard();
        }
        // After an earlier error, a progress dialog is shown and the credentials go straight to
        // AuthenticationHelpers. Otherwise the usual TaskRunnable with id 3 is posted to the UI
        // thread.
        if (errorShown) {
            showDialog();
            SigninService authService = getSettingsService();
            AuthResultHandler callback = new AuthResultHandler() {
                @Override
                public final void onFailure(ServiceError error) {
                    int defaultId = LoginFragment.defaultId;
                    LoginFragment fragment = LoginFragment.this;
                    fragment.runOnUiThread(new RemoveOldTripsTask(fragment, error.statusCode, error.getErrorMessage(), 1));
                }

                @Override
                public final void onSuccess(Object result) {
                    int defaultId = LoginFragment.defaultId;
                    final LoginFragment context = LoginFragment.this;
                    Runnable showRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            context.showSelectWorkSpaceFragment();
                        }
                    }
                            ;
                    context.runOnUiThread(showRunnable);
                }
            };
            String authServer = authService.session.getApiKey();
            AccountSettings session = authService.session;
            CloudArea cloudArea;
            // cloudArea is read under the session monitor, the same lock used when copying
            // cachedAccounts.
            synchronized (session) {
                cloudArea = session.cloudArea;
            }
            // ReLoginCallback wraps the handler above with the service and the same credentials.
            AuthenticationHelpers.login(
                    authServer, cloudArea,
                    email, password, new ReLoginCallback(authService, callback, email, password)
            );
        } else {
            Runnable loginRunnable = new TaskRunnable(this, email, password, 3);
            runOnUiThread(loginRunnable);
        }
    }

    @Override
    public final void onItemClick(int index) {
        AccountSettings sessionData = AccountSettings.getInstance(getContext());
        ArrayList accountList;
        synchronized (sessionData) {
            Collection cachedAccounts = sessionData.cachedAccounts;
            accountList = new ArrayList(cachedAccounts);
        }
        if (index < accountList.size()) {
            String username = (String) accountList.get(index);
            usernameEdit.setText(username);
        }
    }

    public final void updateSignInButton() {
        String username = usernameEdit.getText().toString().trim();
        AccountSettings sessionData = AccountSettings.instance;
        // After trimming, 3 to 350 characters count as valid: "ab" fails and "abc" passes.
        boolean validUsername = username != null && username.length() >= 3 && username.length() <= 350;
        String password = passwordEdit.getText().toString();
        boolean validPassword = AccountSettings.isValidPassword(password);
        // A valid field gets a fresh bullet on its right side, and an invalid one has its icon
        // cleared.
        usernameEdit.setCompoundDrawables(null, null, validUsername ? createBulletDrawable() : null, null);
        passwordEdit.setCompoundDrawables(null, null, validPassword ? createBulletDrawable() : null, null);
        // The button is enabled only while both fields are valid.
        signInButton.setEnabled(validUsername && validPassword);
    }

    /**
     * After a direct re-login, the workspace list opens as after a first sign-in.
     */
    public final void showSelectWorkSpaceFragment() {
        // The progress dialog opened in attemptLogin is closed first. The same TaskRunnable as the
        // no-error path then runs synchronously instead of being posted.
        dismissDialog();
        new TaskRunnable(this, usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(), 3).run();
    }

    static {
        defaultId = 0;
    }
}
