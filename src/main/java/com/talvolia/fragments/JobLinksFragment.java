/*
 * Shows a job's linked jobs as pairs of a relation label and a job row, and lets the user create a
 * child job. showLinks loads the job from the trip service, records its id, org and template,
 * reconfigures the add-child row, then draws each link with a heading and a row built by
 * JobListAdapter. Tapping add-child builds a CreateJobFragment synchronously and shows its view in
 * a dialog; the linkDialog field blocks a second dialog. A local broadcast receiver for job
 * created, job updated and task updated actions is registered in setupView and unregistered in
 * onDestroy.
 */
package com.talvolia.fragments;

import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.hach.fleet.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.ui.CreateJobFragment;
import app.ui.HalfHeightLayoutListener;
import app.ui.JobLinksDismissListener;
import app.ui.JobLinksReceiver;
import app.util.TypefaceCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobLinksFragment extends BaseFragment implements
        InfoItemFragment.InfoItemClickListener {

  public InfoItemFragment addChildFragment;
  public JobLinksReceiver broadcastReceiver;
  public AlertDialog linkDialog;
  public LinearLayout linksLayout;
  /**
   * All three ids stay at -1 until showLinks finds a job; onTagClicked needs jobId and orgId above
   * 0 to proceed.
   */
  public int jobId = -1;
  public int orgId = -1;
  public int templateId = -1;

  @Override
  public final void onTagClicked( String tag ) {
    switch (tag) {
      case "CLICK_TAG_ADD_CHILD_JOB" -> {
        if (jobId > 0 && orgId > 0) {
          BWJob parentJob = getTripService().getJob( jobId );
          if (parentJob == null) return;
          // A dialog opens only while linkDialog is null, so repeated taps do not stack dialogs.
          if (linkDialog == null) {
            if (getContext() != null) {
              // This job's id is passed on as the parent id of the job about to be created.
              int childId = jobId;
              int orgId = this.orgId;
              int templateId = this.templateId;
              CreateJobFragment createJobFragment = new CreateJobFragment();
              Bundle args = new Bundle();
              args.putInt( "KeyParentJobId", childId );
              args.putInt( "KeyOrgId", orgId );
              args.putInt( "KeyTemplateId", templateId );
              createJobFragment.setArguments(args);
              FragmentManager fragmentManager = getParentFragmentManager();
              FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
              // Container id 0 adds the fragment without placing its view in any layout, which
              // lets that view be handed to the dialog below.
              fragmentTransaction.add(0, createJobFragment, null);
              fragmentTransaction.commit();
              // Forces the commit to run now so that getView() on the next line returns the
              // created view and not null.
              fragmentManager.executePendingTransactions();
              View jobListView = createJobFragment.getView();

              if (jobListView != null) {
                // The layout listener is attached before the dialog is shown, so it sees the first
                // layout pass of the dialog content.
                jobListView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new HalfHeightLayoutListener( this, jobListView )
                );

                // display job list in template selection dialog
                AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
                builder.setTitle(getString(R.string.Choose_a_job_template));
                builder.setView(jobListView);
                builder.setCancelable(true);
                builder.setNegativeButton(getString(R.string.cancel), null );
                linkDialog = builder.show();

                JobLinksFragment jobLinksFragment = JobLinksFragment.this;
                // The dismiss listener gets only a weak reference to this fragment, together with
                // the CreateJobFragment that was added.
                WeakReference<JobLinksFragment> weakJobLinksFragment = new WeakReference<>( jobLinksFragment );
                linkDialog.setOnDismissListener(
                  new JobLinksDismissListener( weakJobLinksFragment, createJobFragment )
                );
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final int getLayoutId(){
    return R.layout.fragment_job_links;
  }

  @Override
  public final void setupView( ServiceFactory serviceFactory, View view ) {
    linksLayout = (LinearLayout) view.findViewById( R.id.links_linear_layout );
    addChildFragment = (InfoItemFragment) getChildFragmentManager().findFragmentById(R.id.add_job_child_fragment);

    Context context = getContext();
    if(context != null){
      LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance( context );
      // Removes a receiver left from an earlier setupView call, so at most one receiver from this
      // fragment stays registered.
      if (broadcastReceiver != null) {
        broadcastHelper.unregisterReceiver( broadcastReceiver );
      }
      this.broadcastReceiver = new JobLinksReceiver( this );
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction( "com.talvolia.broadcast.JOB_CREATED" );
      intentFilter.addAction( "com.talvolia.broadcast.JOB_UPDATED" );
      intentFilter.addAction( "com.talvolia.broadcast.JOB_TASK_UPDATED" );
      broadcastHelper.registerReceiver( broadcastReceiver, intentFilter );
    }
  }

  @Override
  public final void onDestroy(){
    Context context = getContext();
    if (context != null) {
      LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance( context );
      if (broadcastReceiver != null) {
        broadcastHelper.unregisterReceiver( broadcastReceiver );
        broadcastReceiver = null;
      }
    }
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    // Dismissed on pause so the dialog does not stay on screen while the fragment is not in front;
    // the field still points at it afterward.
    if (linkDialog != null && linkDialog.isShowing()) {
      linkDialog.dismiss();
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  public final void showLinks(int jobId) {
    linksLayout.setVisibility(View.VISIBLE );
    // The container is reused, so earlier rows are removed before anything is drawn.
    linksLayout.removeAllViews();

    BWJob job = getTripService().getJob(jobId);
    // With no job the whole section is hidden and the stored ids keep their old values.
    if (job == null) {
      linksLayout.setVisibility(View.GONE);
      return;
    }

    // add links
    boolean enabled = job.canEditLinkedJobs(getContext());
    // An editable job gets a _button_ row titled with Create_Child_Job; otherwise the row becomes
    // a non-clickable _none_ row with an empty title.
    String addLabel = enabled ? getString(R.string.Create_Child_Job) : "";
    InfoItemFragment.InfoItemType itemType = enabled ?
            InfoItemFragment.InfoItemType._button_ : InfoItemFragment.InfoItemType._none_;
    addChildFragment.updateArguments(
            addLabel, "",
            "CLICK_TAG_ADD_CHILD_JOB", itemType,
            R.color.blue, R.color.light_gray
    );
    // Stored after the add row is set up; onTagClicked reads these values when the add row is
    // tapped.
    this.jobId = jobId;
    orgId = job.getOrgId();
    templateId = job.getJobTemplateId();
    List<BWJobLink> jobLinks = job.getLinks();
    // With no links the container is hidden, but the add-child row above has already been updated.
    if (jobLinks.isEmpty()) {
      linksLayout.setVisibility(View.GONE);
    } else {
      BaseActivity activity = (BaseActivity) getActivity();
      if (activity == null) {
        return;
      }

      Typeface boldType = TypefaceCache.getTypeface(activity, "fonts/Lato-Bold.ttf");
      int darkGray = ContextCompat.getColor( activity, R.color.dark_gray );
      ArrayList<BWJob> jobs = new ArrayList<>();
      Set<Integer> skippedIds = new HashSet<>();
      // Walking backward and inserting at index 0 keeps jobs in link order while recording the
      // indexes of links that have no linked job.
      for (int i = jobLinks.size() - 1; i >= 0; i--) {
        BWJob linkedJob = jobLinks.get(i).getLinkedJob();
        if (linkedJob != null) {
          jobs.add(0, linkedJob);
        } else {
          skippedIds.add(i);
        }
      }

      JobListAdapter adapter;
      {
        // The adapter holds only the resolved jobs, so its positions are shorter than jobLinks
        // whenever a link was skipped.
        JobListAdapter.Builder builder = new JobListAdapter.Builder(activity, jobs, null);
        builder.showOverlay = true;
        adapter = new JobListAdapter(builder);
      }

      int position = 0;
      for (int i = 0; i < jobLinks.size(); i++) {
        if (skippedIds.contains(i)) {
          // A skipped link cancels the increment below, so position stays in step with the
          // adapter's list. Example: links 0, 1 and 2 with link 1 unresolved give jobs [A, C];
          // link 0 uses position 0, link 1 returns position to 1, and link 2 uses position 1 for
          // C.
          position -= 1;
        } else {
          TextView linkText = new TextView(activity);
          // Each relation type shows a label string; for some types the label describes the
          // relation from the other job's side.
          switch ( jobLinks.get( i ).getType() ) {
            case parent -> linkText.setText(getString(R.string.Parent));
            case child -> linkText.setText(getString(R.string.Child));
            case contains ->
                    linkText.setText(getString(R.string.ContainedBy));
            case isContained ->
                    linkText.setText(getString(R.string.Contains));
            case blocks ->
                    linkText.setText(getString(R.string.BlockedBy));
            case isBlocked ->
                    linkText.setText(getString(R.string.Blocks));
            case relates ->
                    linkText.setText(getString(R.string.Relates));
            case duplicates ->
                    linkText.setText(getString(R.string.Duplicates));
          }
          linkText.setTypeface(boldType);
          linkText.setTextColor(darkGray);
          linksLayout.addView( linkText );

          // The cast works only after addView, which gives the child LinearLayout parameters, a
          // MarginLayoutParams subclass; the margins are 4 raw pixels, not dp.
          ViewGroup.MarginLayoutParams linkParams = (ViewGroup.MarginLayoutParams) linkText.getLayoutParams();
          linkParams.setMargins(0, 4, 0, 4);
          linkText.setLayoutParams(linkParams);

          // A null convertView makes the adapter build a new row view for each link.
          View jobView = adapter.getView(position, null, linksLayout);
          linksLayout.addView(jobView);
        }
        position += 1;
      }
    }
  } // showLinks

} // JobLinksFragment
