/*
 * Lets one organisation register a vehicle by scanning. The button launches VINScannerActivity,
 * the returned code is cut down to a VIN, and RegisterVehicleIdentity is called with it behind a
 * progress dialog. On success a host that implements OrganizationChangeListener refreshes that
 * organisation; an empty reply shows an error toast. organization is set in setupView and used by
 * the result callback.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.client.android.Intents;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWVehicleIdentity;

import app.fleet2.ServiceFactory;
import app.fleet2.TtVehicleRepository;
import app.fleet2.VehicleIdentityQueryHandler;
import parcels.ParcelableOrg;

/**
 * One organisation's "scan a VIN" row on the add-vehicle screen: the VIN found in the scanned code
 * is registered as a vehicle of that organisation (VIN as external id and label), then the host
 * refreshes that organisation's vehicle list.
 */
public class VinScanFragment extends BaseFragment {

    public interface OrganizationChangeListener {
        void refreshOrganizationFragment(BWOrganization organization);
    }

    /**
     * Set in setupView from the keyOrg parcel; the scan result uses its id for the registration.
     */
    public BWOrganization organization;

    /**
     * Registered while the fragment is being constructed, because AndroidX requires result
     * launchers to be registered before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> scanner = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                // A cancelled scan, or one that returns no data, is ignored without a message.
                if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                    return;
                }
                // The scanned code holds the VIN among other characters; without one nothing is
                // registered and the error is shown.
                String code = data.getStringExtra(Intents.Scan.RESULT);
                // A missing code becomes the empty string, so it fails the check below just like a
                // code with no VIN.
                String vin = code == null ? "" : VINScannerActivity.extractVin(code);
                if (vin.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.error_register_vehicle), Toast.LENGTH_LONG).show();
                    return;
                }
                showDialog();
                // The repository's handler keeps the new identity, which the refreshed list shows.
                FleetManager.RegisterVehicleIdentity(vin, organization.getId(), vin, vin, new VehicleIdentityQueryHandler(
                        getScheduleService(), vin, organization.getId(), new TtVehicleRepository.VehicleIdentityCallback() {
                    @Override
                    public void onVehicle(BWVehicleIdentity vehicle) {
                        runOnUiThread(() -> {
                            dismissDialog();
                            // Only a host implementing OrganizationChangeListener is told to
                            // refresh; otherwise the dialog closes and nothing else happens.
                            if (getActivity() instanceof OrganizationChangeListener) {
                                ((OrganizationChangeListener) getActivity()).refreshOrganizationFragment(organization);
                            }
                        });
                    }

                    @Override
                    public void onEmpty() {
                        runOnUiThread(() -> {
                            dismissDialog();
                            // The toast needs the activity, so a detached fragment only closes the
                            // dialog.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.error_register_vehicle), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }));
            });

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vin_scan;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        ParcelableOrg org = getArguments().getParcelable("keyOrg");
        organization = org.value;
        Button scanButton = view.findViewById(R.id.button_scan_vin);
        getThemeService().styleButton(scanButton, true);
        scanButton.setOnClickListener(v -> scanner.launch(new Intent(getActivity(), VINScannerActivity.class)));
    }
}
