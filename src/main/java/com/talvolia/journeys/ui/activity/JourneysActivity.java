/*
 * Shows the journeys list screen. Once services are ready, it places a header with an icon in the
 * top panel and a JourneysFragment in the middle panel. onLoadData opens AddJourneyActivity. Back
 * navigation hides the keyboard and then plays a slide-out animation.
 */
package com.talvolia.journeys.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.MapActivity;

import app.fleet2.ServiceFactory;

import journeys.JourneysFragment;

import app.ui.HeaderFragment;

public class JourneysActivity extends MapActivity  {
    @Override
    public final void onHeaderBack() {
        // Going through onBackPressed lets header-back share the keyboard hiding and the slide
        // animation.
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
        // Start a new activity
        Intent intent = new Intent(this, AddJourneyActivity.class);
        startActivity(intent);

    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(R.drawable.ic_add_attachment, getString(R.string.Journeys), true));
        clearMiddlePanel();
        JourneysFragment journeysFragment = new JourneysFragment();
        Bundle bundle = new Bundle();
        // An empty Bundle is set instead of none, so getArguments() in the fragment returns a
        // non-null bundle.
        journeysFragment.setArguments(bundle);
        addMiddleFragment(journeysFragment);
    }

    @Override
    public final void onBackPressed() {
        // Hide keyboard if active (when backing out)
        hideKeyboard();

        super.onBackPressed();
        // Runs after super.onBackPressed so the animation applies to the transition that the back
        // press started.
        overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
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

    @Override
    public final void onDestroy() {
        super.onDestroy();


    }


}
