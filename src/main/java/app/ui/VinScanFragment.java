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
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.QueryHandler;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.datamodel.BWOrganization;

import java.util.ArrayList;

import app.fleet2.ServiceFactory;
import parcels.ParcelableOrg;

/**
 * One organisation's "scan a VIN" row on the add-vehicle screen: the scanned VIN is registered as
 * a vehicle of that organisation (VIN as external id and label), then the host refreshes that
 * organisation's vehicle list.
 */
public class VinScanFragment extends BaseFragment {

    public interface OrganizationChangeListener {
        void refreshOrganizationFragment(BWOrganization organization);
    }

    public BWOrganization organization;

    public final ActivityResultLauncher<Intent> scanner = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                    return;
                }
                String vin = data.getStringExtra(Intents.Scan.RESULT);
                if (vin == null || vin.isEmpty()) {
                    return;
                }
                showDialog();
                FleetManager.RegisterVehicleIdentity(vin, organization.getId(), vin, vin, new QueryHandler<ArrayList<IdentityVehicle>>() {
                    @Override
                    public void Result(ArrayList<IdentityVehicle> vehicles) {
                        runOnUiThread(() -> {
                            dismissDialog();
                            if (getActivity() instanceof OrganizationChangeListener) {
                                ((OrganizationChangeListener) getActivity()).refreshOrganizationFragment(organization);
                            }
                        });
                    }

                    @Override
                    public void OnFail(int errCode, String msg) {
                        runOnUiThread(() -> {
                            dismissDialog();
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        });
                    }
                });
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
