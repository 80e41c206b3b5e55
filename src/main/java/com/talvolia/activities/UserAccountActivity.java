/*
 * Shows the account screen: a header with a back arrow above a UserAccountFragment in the middle
 * panel.
 */
package com.talvolia.activities;

import android.content.res.Resources;
import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.ui.HeaderFragment;
import app.ui.UserAccountFragment;

public class UserAccountActivity extends BaseActivity {

    @Override
    public final void onHeaderBack() {
        // The header's back arrow closes the screen with the slide animation.
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Panels are rebuilt on every resume, so the account fragment is created again each time.
        // Clearing the top and middle panels first keeps it from being added twice.
        onServicesReady(getServices());
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        Resources resources = getResources();

        clearTopPanel();
        HeaderFragment headerFragment = HeaderFragment.newInstance(0, resources.getString(R.string.account), true);
        addTopFragment(headerFragment);
        clearMiddlePanel();

        UserAccountFragment userAccountFragment = new UserAccountFragment();
        Bundle signupBundle = new Bundle();
        userAccountFragment.setArguments(signupBundle);
        addMiddleFragment(userAccountFragment);
    }
}
