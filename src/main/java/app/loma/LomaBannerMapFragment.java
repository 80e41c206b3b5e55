/*
 * Shows the banner map. It reads a location list and a marker location from the fragment
 * arguments, finds the child map fragment, and asks it for the map asynchronously, passing both
 * values to MapReadyCallback, which draws them once the map is ready.
 */
package app.loma;

import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.hach.fleet.R;
import com.mivaren.context.Location;

import app.fleet2.ServiceFactory;

import app.ui.BaseFragment;

public class LomaBannerMapFragment extends BaseFragment {
    @Override // app.ui.BaseFragment
    public final int getLayoutId() {
        return R.layout.loma_fragment_banner_map;
    }

    @Override // app.ui.BaseFragment
    public final void setupView(ServiceFactory serviceFactory, View view) {
        LomaBannerMapFragment lomaBannerMapFragment = this;
        // Both argument keys have to be set by the creator of this fragment; a missing one makes
        // getParcelable return null and the following .value read throw.
        LocationListParcel locationListParcel = (LocationListParcel) lomaBannerMapFragment.getArguments().getParcelable("keyLomaList");
        LocationParcel locationParcel = (LocationParcel) lomaBannerMapFragment.getArguments().getParcelable("keyMarkerLocation");
        LocationList locations = locationListParcel.value;
        Location markerLocation = locationParcel.value;
        SupportMapFragment supportMapFragment = (SupportMapFragment) lomaBannerMapFragment.getChildFragmentManager().findFragmentById(R.id.loma_view_map);
        supportMapFragment.getMapAsync(new MapReadyCallback(lomaBannerMapFragment, locations, markerLocation, supportMapFragment));
    }
}
