/*
 * Refreshes a job info screen from the fragment's job. When run, it first may post an assign or
 * unassign label to the assignee edit item, then gathers the private keys of assignees and
 * customer into one map for loadPersonalInfo. Next it retitles each tagged info item with the
 * job's matching string, sets up the journey fragment and loads the attachments and comments child
 * fragments. Every lookup goes through the fragment's child fragment manager, so those children
 * must already be added when run() executes. The info items are optional, but the attachments and
 * comments fragments are expected to be found by id.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.hach.fleet.R;

import java.util.HashMap;
import java.util.List;

import app.tasks2.TaskRunnable;

public final class JobInfoRefresher implements Runnable {
  public final Context context;
  public final JobInfoFragment fragment;

  public JobInfoRefresher(JobInfoFragment jobInfoFragment, Context ctx) {
    this.fragment = jobInfoFragment;
    this.context = ctx;
  }

  @Override
  public final void run() {
    //Assignee section
    InfoItemFragment itemFragmentAssigneesEdit = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT");

    // The label is only changed when the user may assign the job to themself but not to others; it
    // reads unassign when the user is already an assignee, otherwise assign to me.
    if (!fragment.job.canAssignToOthers(context) && fragment.job.canAssignToMe(context)) {

      String buttonName = context.getString(
          fragment.job.isAssignee(context) ?
              R.string.unassign_me :
              R.string.assign_to_me);

      // A handler on the main looper moves the label change onto the main thread, so run() itself
      // may execute on another thread.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new TaskRunnable(14, itemFragmentAssigneesEdit, buttonName));
    }

    // Collect personal keys for the assignees.
    HashMap<Long, List<String>> map = new HashMap<>();
    // Keys are assignee ids widened to long; if two assignees share an id, only the last one's
    // keys remain.
    for (BWHumanIdentity a : fragment.job.getAssignees()) {
      map.put((long)a.getId(), a.getPrivateKeys());
    }

    // The customer goes in after the assignees, so a customer id equal to an assignee id replaces
    // that assignee's keys; a customer id of 0 is left out entirely.
    if (fragment.job.hasCustomer() && fragment.job.getCustomerIdentity() != null){
      long customerId = fragment.job.getCustomerIdentity().getId();
      if (customerId != 0){
        map.put(customerId, fragment.job.getCustomerIdentity().getPrivateKeys());
      }
    }

    // Load personal info for the collected keys.
    fragment.loadPersonalInfo(context, map);

    // Info items.
    InfoItemFragment itemFragmentVehicleShow = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_VEHICLE_SHOW");
    // An info item exists only if it was added under its tag, so missing items are skipped; each
    // found item gets the job's formatted string for its field.
    if (itemFragmentVehicleShow != null) {
      itemFragmentVehicleShow.setTitleAsync(fragment.job.getEntityNameString(context));
    }

    InfoItemFragment itemFragmentStartTime = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME");
    if (itemFragmentStartTime != null) {
      itemFragmentStartTime.setTitleAsync(fragment.job.getStartDateString(context));
    }

    InfoItemFragment itemFragmentEndTime = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME");
    if (itemFragmentEndTime != null) {
      itemFragmentEndTime.setTitleAsync(fragment.job.getEndDateString(context));
    }

    InfoItemFragment itemFragmentDueTime = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_DUE_DATE");
    if (itemFragmentDueTime != null) {
      itemFragmentDueTime.setTitleAsync(fragment.job.getDueDateString(context));
    }

    InfoItemFragment itemFragmentStartTimeEst = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME_EST");
    if (itemFragmentStartTimeEst != null){
      itemFragmentStartTimeEst.setTitleAsync(fragment.job.getStartDateEstimateString(context));
    }

    InfoItemFragment itemFragmentEndTimeEst = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME_EST");
    if (itemFragmentEndTimeEst != null){
      itemFragmentEndTimeEst.setTitleAsync(fragment.job.getEndDateEstimateString(context));
    }

    InfoItemFragment itemFragmentState = (InfoItemFragment)
        fragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_STATE");
    if (itemFragmentState != null) {
      // The state title comes from the static BWJob.getStateString applied to the job's current
      // state value.
      itemFragmentState.setTitleAsync(BWJob.getStateString(context, fragment.job.state()));
    }

    fragment.getResources();
    FragmentManager fragmentManager = fragment.getChildFragmentManager();
    fragment.getContext();

    // Journey fragment.
    fragment.setupJourneyFragment(fragmentManager, null);

    // Attachments Fragment
    AttachmentsFragment attachmentsFragment = (AttachmentsFragment)
        fragmentManager.findFragmentById(R.id.attachments_fragment);
    // Attachments are loaded in job mode for this job's id, seeded with the attachments the job
    // already carries.
    attachmentsFragment.loadAttachments(fragment.job.getId(),
        AttachmentsFragment.AttachmentsMode.eJob,
        fragment.job.getAttachments());

    // Comments fragment.
    CommentsFragment commentsFragment = (CommentsFragment)
        fragmentManager.findFragmentById(R.id.comments_fragment);
    // Comments are keyed by both the job id and its organisation id, in job-comment mode.
    commentsFragment.loadComments(
            fragment.job.getId(), fragment.job.getOrgId(), CommentsFragment.CommentsMode.eJobComment);
  }
}
