/*
 * Hosts the new-journey screen. When services are ready, it puts a titled header in the top panel
 * and an AddJourneyFragment in the middle panel, passing on the job id from the launching intent.
 */
package com.talvolia.journeys.ui.activity;

import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.journey4.AddJourneyFragment;

import app.ui.HeaderFragment;

public class AddJourneyActivity extends BaseActivity {

    @Override
    public final void onHeaderBack() {
        // Routes the header's back button through onBackPressed, so the keyboard is hidden there
        // too.
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        // Each panel is cleared before its fragment is added, so a repeated services-ready call
        // replaces the content instead of stacking it.
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getString(R.string.New_Journey), true));

        // Extract the jobId from the intent
        int jobId = getIntent().getIntExtra("JobId", -1);


        clearMiddlePanel();
        AddJourneyFragment journeysFragment = new AddJourneyFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the id under the same "JobId" key; it receives -1 when the launching
        // intent had no such extra.
        bundle.putInt("JobId", jobId);
        journeysFragment.setArguments(bundle);
        addMiddleFragment(journeysFragment);
    }

    @Override
    public final void onBackPressed() {
        // Hide keyboard if active (when backing out)
        hideKeyboard();

        super.onBackPressed();
       }
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
