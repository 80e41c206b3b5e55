/*
 * Job section for journeys. After layout it binds its three child info-row fragments and the
 * journey container. As the click receiver for those rows it acts only on the add-journey tag,
 * starting AddJourneyActivity with the current jobId under the "JobId" extra. jobId defaults to 0
 * unless a caller sets it before the tap.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.talvolia.journeys.ui.activity.AddJourneyActivity;
import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;

public class JobJourneyFragment extends BaseFragment implements
        InfoItemFragment.InfoItemClickListener {

  public int jobId;
  public InfoItemFragment addJourneyFragment;
  public InfoItemFragment nameFragment;
  public InfoItemFragment externalIdFragment;
  public LinearLayout journeyLayout;

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_job_journey;
  }

  @Override
  public final void setupView( ServiceFactory serviceFactory, View view ){
    // Child rows are found through the child fragment manager by container id; if a row is absent,
    // its field stays null.
    FragmentManager fragmentManager = getChildFragmentManager();

    nameFragment = (InfoItemFragment) fragmentManager.findFragmentById(R.id.name_fragment);
    externalIdFragment = (InfoItemFragment) fragmentManager.findFragmentById(R.id.external_id_fragment);
    journeyLayout = (LinearLayout) view.findViewById( R.id.journey_linear_layout );
    addJourneyFragment = (InfoItemFragment) fragmentManager.findFragmentById(R.id.add_journey_fragment );
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onTagClicked(String tag) {
    // Tags other than the add-journey tag are ignored.
    switch (tag) {
      case "CLICK_TAG_ADD_JOURNEY" -> {
        Intent intent = new Intent(getContext(), AddJourneyActivity.class);
        intent.putExtra("JobId", jobId);
        startActivity( intent );
      }
    }
  }

} // JobJourneyFragment
