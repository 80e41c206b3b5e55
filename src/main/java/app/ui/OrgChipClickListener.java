/*
 * Listens on a job row's chip group. A check on a chip with an Integer tag starts
 * JobDetailActivity for that id with a slide-in from the right. The adapter's activity is reached
 * through activityRef and may already be gone.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hach.fleet.R;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.fragments.JobListAdapter;

import app.callbacks.BaseActivity;

/**
 * A tap on a linked-job chip of a job row (parents or children; each chip's tag holds the linked
 * job's id) opens that job's detail screen.
 */
public final class OrgChipClickListener implements ChipGroup.OnCheckedChangeListener {
    public final JobListAdapter adapter;

    public OrgChipClickListener(JobListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        Chip chip = group.findViewById(checkedId);
        BaseActivity activity = adapter.activityRef.get();
        // Nothing opens when no chip has that id, when the activity is gone, or when the tag is
        // not an Integer.
        if (chip == null || activity == null || !(chip.getTag() instanceof Integer)) {
            return;
        }
        // Single selection: the check is cleared so the same chip can be tapped again.
        group.clearCheck();
        Intent intent = new Intent(activity, JobDetailActivity.class);
        Bundle bundle = new Bundle();
        // The linked job's id goes into the extras under the key KeyOrgId.
        bundle.putInt("KeyOrgId", (Integer) chip.getTag());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
