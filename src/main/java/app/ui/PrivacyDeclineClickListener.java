package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.auth.msal.MsalAuthenticationManager;
import app.util.AccountSettings;

import com.mivaren.context.Diag;

/**
 * Privacy policy declined: shut down Azure AD sign-in if needed and use a null workspace.
 */
public final class PrivacyDeclineClickListener implements DialogInterface.OnClickListener {
    /**
     * The Fragment that originated this step.
     */
    public final WorkspaceSelectFragment fragment;

    /**
     * The AccountSettings instance of interest.
     */
    public final AccountSettings settings;

    /**
     * The listener this listener will notify upon selection.
     */
    public final WorkspaceSelectionListener callback;

    /**
     * Create a new handler for a declined privacy policy.
     * @param fragment The Fragment that originated this step.
     * @param settings The AccountSettings instance of interest.
     * @param callback The listener this listener will notify upon selection.
     */
    public PrivacyDeclineClickListener(final WorkspaceSelectFragment fragment,
                                       final AccountSettings settings, final WorkspaceSelectionListener callback) {
        this.fragment = fragment;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        WorkspaceSelectFragment host = fragment;
        Diag.d("SelectWorkspaceDialogFragment", "onAppSelected: do not agree privacy policy");

        // Sign-in is shut down only when no login info is stored and the SSO type matches. With
        // stored login info nothing is shut down.
        if (!settings.hasLoginInfo()) {
            Context context = host.getContext();
            String ssoType = host.ssoType;
            // The constant goes first, so a null ssoType just skips the shutdown.
            if ("AZURE-AD".equals(ssoType)) {
                MsalAuthenticationManager.shutdown(context);
            }
        }
        // Declining always ends with a null workspace and a false flag, whether or not a shutdown
        // happened.
        callback.onWorkspaceSelected(null, false);
    }
}
