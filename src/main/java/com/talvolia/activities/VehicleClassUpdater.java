/*
 * Rebuilds a vehicle-class list from a pair holding the list of classes and the current vehicle.
 * It clears the activity's scrollable panel and records the current vehicle's class type as the
 * selection. It then adds one class fragment per entry, each preceded by a 16dp divider, with a
 * closing divider after the last. Weak references to the class fragments go into a fresh
 * classFragments list on the activity, replacing the list from any earlier run.
 */
package com.talvolia.activities;

import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;
import com.hach.fleet.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.DividerFragment;
import app.ui.VehicleClassFragment;

public final class VehicleClassUpdater implements Runnable {
    public final VehicleClassActivity.VehicleClassesCallback owner;
    public final Pair vehicleAndClasses;

    public VehicleClassUpdater(VehicleClassActivity.VehicleClassesCallback owner, Pair vehicleAndClasses) {
        this.owner = owner;
        this.vehicleAndClasses = vehicleAndClasses;
    }

    @Override
    public final void run() {
        VehicleClassActivity.VehicleClassesCallback callback = owner;
        callback.activity.clearScrollablePanel();
        Pair vehicleAndClasses = this.vehicleAndClasses;
        List vc = (List<BWVehicleClass>) vehicleAndClasses.first;
        BWVehicle bv = (BWVehicle) vehicleAndClasses.second;
        // If either half of the pair is null, the panel stays empty because it was already cleared
        // above.
        if (vc != null && bv != null) {
            callback.activity.selectedType = bv.getBwVehicleClass().getType();
            callback.activity.classFragments = new ArrayList();
            Iterator it = vc.iterator();
            while (it.hasNext()) {
                BWVehicleClass bwvc = (BWVehicleClass) it.next();
                callback.activity.addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_16_dip));
                BWVehicleClass.Type type = bwvc.getType();
                String weightString = bwvc.getWeightString(callback.activity);
                boolean selected = callback.activity.selectedType == bwvc.getType();
                Fragment fragment = new VehicleClassFragment();
                Bundle bundle = new Bundle();
                // The type travels as its enum ordinal, so the reading side must map it back using
                // the same enum order.
                bundle.putInt("KeyType", type.ordinal());
                bundle.putString("KeySubtitle", weightString);
                bundle.putBoolean("KeySelected", selected);
                fragment.setArguments(bundle);
                callback.activity.classFragments.add(new WeakReference(fragment));
                callback.activity.addScrollableFragment(fragment);
            }
            callback.activity.addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_16_dip));
        }
    }
}
