/*
 * Tab screen listing job logs. Once services are ready it sets the navigation state to JOBLOGS,
 * fills the middle panel with a JobLogsFragment, adds a title header without an icon, and puts a
 * divider and the tab buttons in the bottom panel.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.JobLogsFragment;
import app.ui.TabButtonsFragment;
import app.util.NavSection;

public class JobLogsActivity extends BaseActivity
{
    @Override
    public final void onServicesReady(final ServiceFactory services)
    {
        activityState = NavSection.JOBLOGS;

        clearMiddlePanel();
        /*
            Add job logs fragment
         */
        JobLogsFragment jlf = new JobLogsFragment();
        addMiddleFragment(jlf);

        addTopFragment(
            HeaderFragment.newInstance(
                 0,
                getResources().getString(R.string.Community),
                   false));

        clearBottomPanel();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    @Override
    public final void onHeaderBack()
    {
    }

    @Override
    public final void onLoadData()
    {
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Service 30 is requested from the factory before the result is handed to the superclass.
        getServices().getService(30);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
    }
}
