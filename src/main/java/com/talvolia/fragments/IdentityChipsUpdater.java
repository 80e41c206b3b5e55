/*
 * Rebuilds a job row's assignee chips once personal info for a batch of identities has loaded.
 * This runs on the UI thread, and only while the activity exists and the row still shows the same
 * job. If the chips already match the identities one to one and in order, they are left alone.
 * Otherwise the group is cleared and one chip is added per identity whose name was found, and each
 * chip is tagged with its identity for the next comparison. Failures are ignored.
 */
package com.talvolia.fragments;

import android.util.LongSparseArray;
import android.view.LayoutInflater;

import app.callbacks.BaseActivity;

import app.fleet2.OrganizationService;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;
import com.google.android.material.chip.Chip;
import com.hach.fleet.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class IdentityChipsUpdater implements OrganizationService.PersonalInfoBatchCallback {
    public final JobListAdapter fragment;
    public final BWJob job;
    public final JobListAdapter.ViewHolder viewHolder;
    /**
     * Raw list of BWHumanIdentity in display order; this order decides chip order and the in-place
     * comparison below.
     */
    public final List        identities;
    /**
     * Only the keys are read: they are the ids looked up in the loaded personal info.
     */
    public final Map         infoByKey;

    public IdentityChipsUpdater(JobListAdapter fragment, BWJob job, JobListAdapter.ViewHolder viewHolder, List identities, Map infoByKey) {
        this.fragment = fragment;
        this.job = job;
        this.viewHolder = viewHolder;
        this.identities = identities;
        this.infoByKey = infoByKey;
    }

    @Override
    public final void onPersonalInfo(LongSparseArray<BWPersonalInfo> personalInfo) {
        BaseActivity active = fragment.activityRef.get();
        if (active == null) {
            return;
        }

        active.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public void run() {
                BaseActivity active = fragment.activityRef.get();
                if (active == null) {
                    return;
                }

                if (job.getId() == viewHolder.job.getId()) {
                    int count = viewHolder.assigneeChipGroup.getChildCount();
                    // Entries are compared only when the counts are equal; for example, three
                    // identities and two chips always lead to a rebuild.
                    if (count == identities.size()) {
                        // Check if they're different.
                        boolean same = true;
                        for (int i = 0; i < count; ++i) {
                            // Each chip's tag holds the identity it was built for, set when the
                            // chip is added below.
                            BWHumanIdentity existingAssignee = (BWHumanIdentity) viewHolder.assigneeChipGroup.getChildAt(i).getTag();
                            BWHumanIdentity newAssignee      = (BWHumanIdentity) identities.get(i);
                            if (existingAssignee.getId() != newAssignee.getId()) {
                                same = false;
                                break;
                            }
                        }
                        if (same) {
                            return;
                        }
                    }
                    viewHolder.assigneeChipGroup.removeAllViews();
                    LayoutInflater inflater = active.getLayoutInflater();
                    for (Object assignee : identities) {
                        // Try to match an assignee to a name.
                        BWHumanIdentity assignedHuman = (BWHumanIdentity) assignee;
                        BWPersonalInfo  assigneeInfo  = null;
                        // The name is found by walking infoByKey's keys and taking the first key
                        // that equals this identity's id and has loaded info.
                        Iterator<Long>      ite       = infoByKey.keySet().iterator();
                        while (ite.hasNext()) {
                            Long key = ite.next();
                            assigneeInfo = personalInfo.get(key);
                            if (assigneeInfo != null && assignedHuman.getId() == key) {
                                break;
                            }
                            // Clearing here means that if no key matches, assigneeInfo ends null
                            // instead of holding the last key's info.
                            assigneeInfo = null;
                        }

                        // Identities without loaded info get no chip, so the group can end up
                        // shorter than the identity list.
                        if (assigneeInfo != null) {
                            Chip chip = (Chip) inflater.inflate(R.layout.identity_chip, null, false);
                            chip.setText(assigneeInfo.getNameString(active));
                            chip.setTag(assignedHuman);
                            viewHolder.assigneeChipGroup.addView(chip);
                        }
                    }
                    // Scrolls the chip row back to its start so the first chips are visible after
                    // a rebuild.
                    viewHolder.tagScrollView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public final void onFailure(String authToken) {
        // Do nothing.
    }
}
