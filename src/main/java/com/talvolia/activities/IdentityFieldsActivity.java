/*
 * Hosts `IdentityFieldsFragment` in two modes chosen by the `KeyDisplayFromLaunch` extra. Opened
 * from elsewhere, it shows a header with a back action and pops normally. Opened from launch, it
 * has no header, and back returns to `LauncherActivity` in place of the previous screen. The same
 * flag is passed to the fragment through its arguments.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.ui.HeaderFragment;
import ui.IdentityFieldsFragment;

import com.hach.fleet.R;

public class IdentityFieldsActivity extends BaseActivity
{
    // State
    public boolean displayFromLaunch = false;

    // Initialization
    @Override
    public final void onServicesReady(ServiceFactory services)
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // With no extras or no such key, the flag stays false (normal mode).
            displayFromLaunch = bundle.getBoolean("KeyDisplayFromLaunch", false);
        }

        clearTopPanel();
        if (!displayFromLaunch)
        {
            Resources resources = getResources();
            addTopFragment(HeaderFragment.newInstance(0, resources.getString(R.string.extra_info), true));
        }

        clearMiddlePanel();
        IdentityFieldsFragment fieldsFragment = new IdentityFieldsFragment();
        Bundle arguments = new Bundle();
        // The fragment receives the flag under the same key, so it knows which mode it is in.
        arguments.putBoolean("KeyDisplayFromLaunch", displayFromLaunch);
        fieldsFragment.setArguments(arguments);
        addMiddleFragment(fieldsFragment);
    }

    @Override
    public final void onHeaderBack()
    {
        onBackPressed();
    }

    @Override
    public final void onLoadData()
    {
    }

    // Navigation
    @Override
    public final void onBackPressed()
    {
        // Back is ignored while paused; `paused` comes from `BaseActivity`.
        if (paused) return;

        if (!displayFromLaunch)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
        else
        {
            Intent intent = new Intent(this, LauncherActivity.class);
            // `CLEAR_TOP` with `SINGLE_TOP` reuses a `LauncherActivity` already on the stack and
            // drops the activities above it. `finish` then removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.stay);
            finish();
        }
    }
}
