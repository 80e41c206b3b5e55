package app.ui;

import android.content.DialogInterface;

import app.callbacks.IntentNavigator;
import app.util.AccountSettings;
import app.util.SpannableUtils;

import com.mivaren.auth.AuthenticationResult;

/**
 * Display the specified URL if there is one; otherwise retry SSO sign in after an SSO error.
 */
public final class SsoRetryClickListener implements DialogInterface.OnClickListener {
    /**
     * The state ordinal of the failed sign in.
     */
    public final int errorCode;

    /**
     * The login screen this handler belongs to.
     */
    public final LoginFragment fragment;

    /**
     * The URL to open if present.
     */
    public final String message;

    /**
     * Create a new handler for building the SSO retry.
     *
     * @param fragment  The login screen this handler belongs to.
     * @param errorCode The state ordinal of the failed sign in.
     * @param message   The URL to open if present.
     */
    public SsoRetryClickListener(final LoginFragment fragment, final int errorCode, final String message) {
        this.fragment = fragment;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int defaultId = LoginFragment.defaultId;
        String str = this.message;
        // A non-empty message is opened as a URL, and nothing is retried.
        boolean isNullOrEmpty = SpannableUtils.isNullOrEmpty(str);
        LoginFragment loginFragment = this.fragment;
        if (!isNullOrEmpty) {
            IntentNavigator.openUrl(loginFragment.getActivity(), str);
            return;
        }
        // errorCode must be an ordinal of AuthenticationResult.State. Only sso_error retries,
        // using the stored SSO token and drive-logging setting.
        if (this.errorCode == AuthenticationResult.State.sso_error.ordinal()) {
            AccountSettings accountSettings = AccountSettings.getInstance(loginFragment.getContext());
            // The dialog is shown before the login request, and SsoLoginCallback receives the
            // result.
            loginFragment.showDialog();
            loginFragment.getSettingsService().loginUserSSO(loginFragment.getActivity(), accountSettings.getSsoToken(), null, accountSettings.isDriveLogging(), new SsoLoginCallback(loginFragment));
        }
    }
}
