package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWWorkspace;

import app.ui.LoginFragment;
import app.ui.WorkspaceSelectionListener;
import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;

/**
 * Full-screen login shown again with the error code and message from the launching intent.
 */
public class ReLoginActivity extends BaseActivity implements WorkspaceSelectionListener {
    @Override
    public final void onServicesReady(ServiceFactory services) {

        fullscreenPanel.removeAllViews();

        Intent intent = getIntent();

        // A missing code becomes 0 and a missing message null. Both pass unchanged to
        // LoginFragment.
        int errorCode = intent.getIntExtra("KeyErrorCode", 0);
        String errorMessage = intent.getStringExtra("KeyErrorMessage");

        Fragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("KeyErrorCode", errorCode);
        args.putString("KeyErrorMessage", errorMessage);
        loginFragment.setArguments(args);

        commitFragment(fullscreenPanel.getId(), loginFragment, null);
    }

    /**
     * The workspace list that opens after signing in again (WorkspaceSelectFragment needs its host
     * to listen): the picked workspace is set up as after a first sign-in and the launcher opens.
     */
    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean loginSuccess) {
        if (workspace != null) {
            getRouteService().initWorkspace(workspace);
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.addFlags(0x24000000);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back does not close this screen.
     */
    @Override
    public final void onBackPressed() {
        // nothing to do here
    }

    @Override
    public final void onHeaderBack() {

    }

    @Override
    public final void onLoadData() {

    }
}
