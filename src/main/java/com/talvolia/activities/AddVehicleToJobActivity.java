/*
 * Shows a prompt and a ChooseVehicleFragment for one job in one organization. Both ids come from
 * the launching intent and are passed on as fragment arguments. Cancel and header back both leave
 * through the animated back path.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.ui.ChooseVehicleFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;

public class AddVehicleToJobActivity extends BaseActivity implements ChooseVehicleFragment.CancelListener
{
  public int jobId;
  public int orgId;

  @Override //BaseActivity
  public final void onServicesReady(ServiceFactory services)
  {

    Intent inThis=getIntent();
    // A missing extra gives -1, which is passed to the fragment unchanged.
    orgId=inThis.getIntExtra("KEY_ORG_ID",-1);
    jobId=inThis.getIntExtra("KEY_JOB_ID",-1);

    clearTopPanel();
    HeaderFragment header=HeaderFragment.newInstance(0,getString(R.string.Add_vehicle),true);
    addTopFragment(header);

    clearMiddlePanel();
    SubHeaderFragment text=SubHeaderFragment.createWithBackground(getString(R.string.ChooseOrAddVehicle));
    addMiddleFragment(text);

    ChooseVehicleFragment chooseFragment=new ChooseVehicleFragment();
    Bundle chooseArgs=new Bundle();
    chooseArgs.putInt("keyOrgId",orgId);
    chooseArgs.putInt("keyJobId",jobId);
    chooseFragment.setArguments(chooseArgs);
    addMiddleFragment(chooseFragment);
  }

  @Override //BaseActivity
  public final void onHeaderBack()
  {
    onBackPressed();
  }

  @Override //BaseActivity
  public final void onLoadData()
  {
  }

  @Override // ChooseVehicleFragment.CancelListener
  public final void onCancelled()
  {
    // Cancelling in the chooser leaves the screen the same way as header back, including the slide
    // animation.
    onBackPressed();
  }

  @Override // onBackPressed()
  public final void onBackPressed()
  {
    super.onBackPressed();
    this.overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
  }
}
