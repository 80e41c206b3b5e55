/*
 * Fragment that shows up to five vehicles of one organization. setupView reads the organization
 * from the "keyOrg" parcelable argument and returns before any view setup when it is missing. It
 * then fills the rows through refreshVehicles. Rows come from the VehicleAdapter and are added
 * directly to a LinearLayout.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.TtVehicleRepository;
import parcels.ParcelableOrg;
import app.util.TypefaceCache;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.hach.fleet.R;

import java.util.ArrayList;

public class VehiclesListFragment extends BaseFragment {

    public BWOrganization organization;
    public TextView titleTextView;
    public LinearLayout vehiclesListView;
    public VehicleAdapter vehicleAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vehicles_list;
    }

    @Override
    public final void setupView(final ServiceFactory serviceFactory, View view) {
        Typeface tfBold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        ParcelableOrg pOrg = getArguments().getParcelable("keyOrg");
        if(null == pOrg) { return;}
        this.organization = (BWOrganization)pOrg.value;

        // Make components
        titleTextView = view.findViewById(R.id.title_text_view);
        titleTextView.setTypeface(tfBold);
        vehiclesListView = view.findViewById(R.id.vehicles_list_view);
        vehicleAdapter = new VehicleAdapter((BaseActivity)getActivity(), new ArrayList<>());

        refreshVehicles();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Rebuilds the rows from scratch. Old row views and adapter items are removed first, so
     * repeated calls do not duplicate entries.
     */
    public final void refreshVehicles() {
        vehiclesListView.removeAllViews();
        vehicleAdapter.clear();
        TtVehicleRepository repository = getScheduleService();
        int orgId = organization.getId();
        // Walk the vehicles from the end of the list, keeping at most five of this organization
        ArrayList<BWVehicleIdentity> vehicles = new ArrayList<>();
        int size = repository.vehicleIdentities.size();
        // For example, with 8 identities whose org matches at indices 7, 5, 4, 2, 1 and 0, the
        // loop keeps 7, 5, 4, 2 and 1 in that order, then stops at five.
        while (--size >= 0) {
            BWVehicleIdentity identity = repository.vehicleIdentities.get(size);
            if (identity.getOrgId() != orgId) {
                continue;
            }
            vehicles.add(identity);
            if (vehicles.size() == 5) {
                break;
            }
        }
        vehicleAdapter.addAll(vehicles);

        for (int i = 0; i < vehicleAdapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row view rather than a reused one.
            View item = vehicleAdapter.getView(i, null, vehiclesListView);
            vehiclesListView.addView(item);
        }
        // The title is hidden entirely when the organization has no vehicles.
        titleTextView.setVisibility(vehicleAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
