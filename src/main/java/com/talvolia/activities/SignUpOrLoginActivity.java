/*
 * Drives the entry flow for a user who is not signed in. Once services are ready it shows the
 * welcome fragment in the full-screen panel. Each option the welcome screen reports then swaps
 * that panel for a sign-up or login fragment, opens an agreement dialog, or shows a workspace
 * picker dialog. A picked workspace is handed to the route service, and the app moves on to the
 * launcher. Back, and the header arrow through it, return to the welcome fragment instead of
 * leaving the activity.
 */
package com.talvolia.activities;

import android.os.Bundle;

import com.talvolia.datamodel.BWWorkspace;
import com.mivaren.context.Diag;

import app.callbacks.BaseActivity;
import app.callbacks.FocusListenerImpl;
import app.callbacks.DialogNoOpListener;
import app.callbacks.ProceedToLauncherRunnable;

import app.fleet2.ServiceFactory;

import app.ui.LoginFragment;
import app.ui.SignUpFragment;
import app.ui.WelcomeFragment;
import app.ui.WorkspaceSelectFragment;
import app.ui.WorkspaceSelectionListener;

import app.util.DialogUtils;

public class SignUpOrLoginActivity extends BaseActivity implements WelcomeFragment.WelcomeListener
                                                                 , WorkspaceSelectionListener {

    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onHeaderBack() {
        // The header's back arrow takes the same path as back, so the activity always starts on the
        // welcome screen.
        onBackPressed();
    }

    @Override
    public final void onLoadData() {

    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {

        // The panel is emptied before each commit so only one entry fragment shows at a time;
        // onBackPressed and the sign-up and login options do the same.
        fullscreenPanel.removeAllViews();

        WelcomeFragment welcomeFragment = new WelcomeFragment();
        commitFragment(fullscreenPanel.getId(), welcomeFragment, null);
    }

    @Override
    public final void onOptionSelected(WelcomeFragment.WelcomeListener.LoginOption selection) {

        switch (selection) {
            case _register_:

                fullscreenPanel.removeAllViews();

                SignUpFragment signupFragment = new SignUpFragment();
                Bundle signupBundle = new Bundle();
                signupFragment.setArguments(signupBundle);
                commitFragment(fullscreenPanel.getId(), signupFragment, null);

                break;

            case _login_:

                fullscreenPanel.removeAllViews();

                LoginFragment loginFragment = new LoginFragment();
                Bundle loginBundle = new Bundle();

                // Login opens with error code 0 and a null message, so the fragment starts with no
                // error to show.
                loginBundle.putInt("KeyErrorCode", 0);
                loginBundle.putString("KeyErrorMessage", null);

                loginFragment.setArguments(loginBundle);
                commitFragment(fullscreenPanel.getId(), loginFragment, null);

                break;

            // Both options fall through to the same agreement dialog, built from the app settings'
            // terms and privacy addresses. The panel is left as it is, and the chosen option
            // travels into the focus listener.
            case _device:
            case _anonymous_:

                DialogUtils.showAgreementDialog(this, getAppSettings().termsUrl, getAppSettings().privacyUrl,
                                                new FocusListenerImpl(2, this, selection), new DialogNoOpListener(5));

                break;

            case _microsoft_:

                WorkspaceSelectFragment workspaceFragment = (WorkspaceSelectFragment) getSupportFragmentManager().findFragmentByTag("WorkspaceFragmentTag");

                // If a picker with this tag is already in the fragment manager, a repeat tap does
                // nothing, so two picker dialogs never stack.
                if (workspaceFragment != null) break;

                workspaceFragment = new WorkspaceSelectFragment();
                Bundle workspaceBundle = new Bundle();
                workspaceBundle.putString("ssoType", "AZURE-AD");
                workspaceBundle.putBoolean("initialLogin", true);
                workspaceFragment.setArguments(workspaceBundle);
                workspaceFragment.show(getSupportFragmentManager(), "WorkspaceFragmentTag");

                break;

            default:
                break;
        }
    }

    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean loginSuccess) {

        // A null workspace means nothing was chosen: it is only logged and the user stays here.
        // Otherwise the workspace is set on the route service before the runnable that proceeds to
        // the launcher is queued.
        if (workspace != null) {

            Diag.d("SignUpOrLoginActivity", "onAppSelected: " + workspace.getTheme().getAppName());

            getRouteService().initWorkspace(workspace);
            runOnUiThreadIfCreated(new ProceedToLauncherRunnable(this));
        } else
            Diag.d("SignUpOrLoginActivity", "onAppSelected: no app selected");
    }

    @Override
    public final void onBackPressed() {
        fullscreenPanel.removeAllViews();

        WelcomeFragment welcomeFragment = new WelcomeFragment();
        commitFragment(fullscreenPanel.getId(), welcomeFragment, null);
    }
}
