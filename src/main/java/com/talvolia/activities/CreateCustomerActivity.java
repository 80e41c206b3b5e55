/*
 * Hosts a CreateCustomerFragment that receives this activity's intent extras as its arguments.
 * Clicked row tags are forwarded to that fragment. When it reports a new customer, the
 * BWHumanIdentity goes back to the caller under "KEY_RESULT_BW_HUMAN_IDENTITY" with RESULT_OK, and
 * the activity closes.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.ui.HeaderFragment;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.CreateCustomerFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.hach.fleet.R;

public class CreateCustomerActivity extends BaseActivity implements InfoItemFragment.InfoItemClickListener, CreateCustomerFragment.CustomerCreatedListener {

    /**
     * Null until onServicesReady runs; onTagClicked checks for this and drops clicks that arrive
     * earlier.
     */
    public CreateCustomerFragment customerFragment;

    @Override
    public void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onServicesReady(ServiceFactory serviceFactory) {
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.add_customer), true));

        clearMiddlePanel();
        Bundle extras = getIntent().getExtras();
        customerFragment = new CreateCustomerFragment();
        // The extras pass to the fragment unchanged, and are null when the intent carries none.
        customerFragment.setArguments(extras);
        addMiddleFragment(customerFragment);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onCustomerCreated(BWHumanIdentity identity) {
        Intent intent = new Intent();
        intent.putExtra("KEY_RESULT_BW_HUMAN_IDENTITY", identity);
        // The result is set before onBackPressed finishes the activity, because the caller
        // receives only what was set before finishing.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onTagClicked(String tag) {
        CreateCustomerFragment fragment = customerFragment;
        if (fragment != null)
            fragment.onTagClicked(tag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every close passes through here, from the header back button or after a customer is
        // created, so each one plays the slide animation.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
