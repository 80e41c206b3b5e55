/*
 * Delivers a page of identity vehicles for one group to a fragment held through a weak reference.
 * Each vehicle is wrapped in a BWVehicleIdentity that carries the groupId given at construction.
 * The list is posted with the tag to the fragment's UI thread in a TaskRunnable, and a failure
 * posts ClearListRunnable instead.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.PaginatedQueryHandler;

import app.callbacks.TaskRunnable;
import app.ui.BaseFragment;
import app.ui.ClearListRunnable;
import app.ui.WeakOwnerTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PaginatedQueryHandler for TT vehicles; posts the result, or the failure,
 * to the owning fragment on its UI thread.
 */
public final class VehicleIdentityHandler implements PaginatedQueryHandler {
    public final TtVehicleRepository.VehicleListCallback listener;
    public final int groupId;

    public VehicleIdentityHandler(WeakOwnerTag listener, int groupId) {
        this.listener = listener;
        this.groupId = groupId;
    }

    @Override
    public void OnFail(int error, String message) {
        if (listener != null) {
            WeakOwnerTag tag = (WeakOwnerTag) listener;
            // The fragment is held weakly, so once it has been collected both outcomes are
            // silently dropped.
            BaseFragment fragment = (BaseFragment) tag.ownerRef.get();
            if (fragment != null) {
                fragment.runOnUiThread(new ClearListRunnable(tag));
            }
        }
    }

    @Override
    public void Result(int pageIndex, int pageSize, int totalCount, Object response) {
        ArrayList<IdentityVehicle> list = (ArrayList<IdentityVehicle>) response;

        if (listener != null) {
            // The paging values are ignored; only the items of the delivered page are wrapped.
            ArrayList<BWVehicleIdentity> wrappedList = new ArrayList<>();
            for (IdentityVehicle veh : list) {
                wrappedList.add(new BWVehicleIdentity(veh, groupId));
            }
            WeakOwnerTag tag = (WeakOwnerTag) listener;
            WeakReference ownerRef = tag.ownerRef;
            BaseFragment fragment = (BaseFragment) ownerRef.get();
            if (fragment != null) {
                // The weak reference itself is handed to TaskRunnable, not the fragment.
                fragment.runOnUiThread(new TaskRunnable(ownerRef, tag.tag, wrappedList));
            }
        }
    }
}
