/*
 * Listens for job broadcasts and keeps the job links screen current. Task-updated and job-updated
 * events redraw the links when they concern the shown job or a job it links to. A job-created
 * event closes the link dialog if it is open.
 */
package app.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.fragments.JobLinksFragment;

public final class JobLinksReceiver extends BroadcastReceiver {
	public final JobLinksFragment fragment;

	public JobLinksReceiver(JobLinksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent or action ends handling quietly; any action other than the three listed
		// stays at -1 and matches no case.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		int actionType = -1;
		if (action.equals("com.talvolia.broadcast.JOB_CREATED")) {
			actionType = 1;
		} else if (action.equals("com.talvolia.broadcast.JOB_TASK_UPDATED")) {
			actionType = 0;
		} else if (action.equals("com.talvolia.broadcast.JOB_UPDATED")) {
			actionType = 2;
		}

		JobLinksFragment fragment = this.fragment;
		switch (actionType) {
			case 0:
			case 2: {
				// An intent without JOB_ID yields -1, which still goes through both comparisons
				// below.
				int jobId = intent.getIntExtra("JOB_ID", -1);
				int currentJobId = fragment.jobId;
				// An event for the shown job itself redraws its links without looking it up in the
				// trip service.
				if (jobId == currentJobId) {
					fragment.showLinks(currentJobId);
					return;
				}
				// Otherwise the shown job's link list is searched, and the links are redrawn at
				// most once, on the first linked job whose id matches. The redraw is always for
				// the shown job, never the linked one.
				BWJob linkedJob = fragment.getTripService().getJob(fragment.jobId);
				if (linkedJob != null) {
					for (BWJobLink link : linkedJob.getLinks()) {
						BWJob target = link.getLinkedJob();
						if (jobId == target.getId()) {
							int newJobId = fragment.jobId;
							fragment.showLinks(newJobId);
							return;
						}
					}
				}
				break;
			}
			case 1: {
				int newJobId = intent.getIntExtra("JOB_ID", -1);
				// When a job is created while the link dialog is open, the dialog is closed; with
				// no dialog or a hidden one, the event is ignored.
				Dialog linkDialog = fragment.linkDialog;
				if (linkDialog != null && linkDialog.isShowing()) {
					fragment.linkDialog.dismiss();
					return;
				}
				break;
			}
		}
	}
}
