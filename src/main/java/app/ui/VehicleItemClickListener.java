/*
 * Click handler for a vehicle row. It reports the vehicle held by the ViewHolder in the item
 * view's tag to the adapter's selection listener. It returns early when there is no context, no
 * listener reference or no referenced listener.
 */
package app.ui;

import android.view.View;

import com.talvolia.datamodel.BWVehicleIdentity;

public final class VehicleItemClickListener implements View.OnClickListener {

    public final VehicleIdentityAdapter adapter;
    public final View itemView;

    public VehicleItemClickListener(VehicleIdentityAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        if(adapter.getContext() == null || adapter.listenerRef == null) return;
        BWVehicleIdentity vehicle = ((VehicleIdentityAdapter.ViewHolder)itemView.getTag()).vehicle;
        VehicleIdentityAdapter.VehicleSelectListener listener = adapter.listenerRef.get();
        if(null == listener) { return;}
        listener.onVehicleSelected(vehicle);
    }

}
