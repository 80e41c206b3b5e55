/*
 * For each organization whose client config enables VIN scanning, shows a sub-header, a VIN
 * scanner and that organization's vehicle list. The list fragments are remembered by organization
 * id. When a scanner reports a change through refreshOrganizationFragment, only that
 * organization's list reloads.
 */
package com.talvolia.activities;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;

import parcels.ParcelableOrg;

import app.callbacks.BaseActivity;

import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;

import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.ui.VehiclesListFragment;
import app.ui.VinScanFragment;

import java.lang.ref.WeakReference;

public class AddVehicleActivity extends BaseActivity implements VinScanFragment.OrganizationChangeListener
{
  /**
   * Weak references keep this map from holding fragments alive after they are dropped. A cleared
   * reference makes the refresh a no-op.
   */
  public final SparseArray<WeakReference<VehiclesListFragment>> fragmentsByOrgId=new SparseArray<>();

  @Override //BaseActivity
  public final void onServicesReady(ServiceFactory services)
  {
    // Both services are fetched by numeric id from the factory and cast to their expected types.
    OrganizationService orgData=(OrganizationService)services.getService(2);
    SigninService signinData=(SigninService)services.getService(23);

    clearTopPanel();
    HeaderFragment header=HeaderFragment.newInstance(0,getString(R.string.Add_vehicle),true);
    addTopFragment(header);

    clearScrollablePanel();
    for(BWOrganization orgNow : orgData.getOrganizations())
    {
      int orgId=orgNow.getId();
      BWClientConfig config=signinData.loadClientConfig();
      // An organization is skipped when no client config loads or when showVinScan is false for
      // its id. A user with no such organizations sees only the trailing separator.
      if(!(config!=null && config.showVinScan(orgId)))
        continue;

      //Sub-header with the organization name
      SubHeaderFragment sub=SubHeaderFragment.createWithBackground(orgNow.getName());
      addScrollableFragment(sub);

      //For this org, show the vin-scanner and the list of available vehicles
      Fragment scanFragment=new VinScanFragment();
      Bundle scanArgs=new Bundle();
      scanArgs.putParcelable("keyOrg",new ParcelableOrg(orgNow));
      scanFragment.setArguments(scanArgs);
      addScrollableFragment(scanFragment);
      Fragment listFragment=new VehiclesListFragment();
      Bundle listArgs=new Bundle();
      listArgs.putParcelable("keyOrg",new ParcelableOrg(orgNow));
      listFragment.setArguments(listArgs);
      // Stored under the organization's id, which is the key refreshOrganizationFragment later
      // looks up from the changed organization.
      fragmentsByOrgId.append(orgNow.getId(),new WeakReference<>((VehiclesListFragment)listFragment));
      addScrollableFragment(listFragment);
    }
    SubHeaderFragment separator=SubHeaderFragment.createWithBackground("");
    addScrollableFragment(separator);
  }

  @Override //BaseActivity
  public final void onHeaderBack()
  {
    // Routed through the override below, so header back gets the same slide animation.
    onBackPressed();
  }

  @Override //BaseActivity
  public final void onLoadData()
  {
  }

  @Override // VinScanFragment.OrganizationChangeListener
  public final void refreshOrganizationFragment(BWOrganization orgChanged)
  {
    //Refresh the vehicle list of the changed organization
    int orgId=orgChanged.getId();
    VehiclesListFragment child=fragmentsByOrgId.get(orgChanged.getId()).get();
    if(child==null) return;
    child.refreshVehicles();
  }

  @Override // onBackPressed()
  public final void onBackPressed()
  {
    super.onBackPressed();
    this.overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
  }
}
