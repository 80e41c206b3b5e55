/*
 * Opens the identity screen for the vehicle bound to a tapped row. The row view's tag holds a
 * VehicleAdapter.VehicleViewHolder, and its vehicle is wrapped in a parcel and sent, together with
 * the vehicle's org id, as intent extras.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.hach.fleet.R;
import parcels.VehicleIdentityParcel;

public final class VehicleClickListener implements View.OnClickListener {

    @NonNull
    public final VehicleAdapter fragment;
    @NonNull
    public final View view;

    public VehicleClickListener(@NonNull VehicleAdapter fragment,
                         @NonNull View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        BWVehicleIdentity vehicle = ((VehicleAdapter.VehicleViewHolder)view.getTag()).vehicle;

        VehicleAdapter fragment = this.fragment;

        Intent intent = new Intent(fragment.getContext(), IdentityVehicleActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(vehicle));
        bundle.putInt("KeyOrgId", vehicle.getOrgId());

        intent.putExtras(bundle);

        // The transition override is called right after startActivity on the same activity, so the
        // new screen slides in from the right while the old one slides out to the left.
        fragment.activity.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
