/*
 * Fills a fleets screen's scrollable panel from a loaded organization list when run as a Runnable
 * for the owning load task. A non-empty list yields, for each organization, a details fragment
 * followed by an empty sub-header. A null or empty list instead yields a single placeholder card
 * carrying a not-in-a-fleet message.
 */
package com.talvolia.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;

import parcels.ParcelableOrg;

import java.util.List;

import app.ui.OrgDetailsFragment;
import app.ui.SubHeaderFragment;
import app.ui.TripCardPlaceholderFragment;

public final class FleetOrgsUpdater implements Runnable {
    public final FleetsActivity.FleetsLoadTask owner;
    public final List organizations;

    public FleetOrgsUpdater(FleetsActivity.FleetsLoadTask owner, List organizations) {
        this.owner = owner;
        this.organizations = organizations;
    }

    @Override
    public final void run() {
        FleetsActivity.FleetsLoadTask task = owner;
        List list = organizations;
        if (list != null) {
            if (!list.isEmpty()) {
                for (BWOrganization org : (List<BWOrganization>) list) {
                    OrgDetailsFragment orgDetailsFragment = new OrgDetailsFragment();
                    Bundle bundle = new Bundle();
                    // A null entry still produces a details fragment and its sub-header, only with
                    // an empty arguments bundle.
                    if (org != null) {
                        bundle.putParcelable("keyOrg", new ParcelableOrg(org));
                    }
                    orgDetailsFragment.setArguments(bundle);
                    task.activity.addScrollableFragment(orgDetailsFragment);
                    task.activity.addScrollableFragment(SubHeaderFragment.createEmpty());
                }
                // Returning here keeps the placeholder card below from being added after real
                // entries.
                return;
            }
        }
        String lineOne = task.activity.getResources().getString(R.string.no_part_of_fleet_msg);
        Fragment fragment = new TripCardPlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyLineOneText", lineOne);
        fragment.setArguments(bundle);
        task.activity.addScrollableFragment(fragment);
    }
}
