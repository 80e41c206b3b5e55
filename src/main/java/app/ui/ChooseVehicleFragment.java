/*
 * Lets the user pick a vehicle for one job. setupView reads orgId and jobId from the arguments,
 * builds the adapter over the shared vehicles list and runs an empty search so the list fills at
 * once. Each edit of the search box sends a new query for that text, and the query's handler fills
 * the list. Tapping a vehicle calls UpdateJobVehicle behind a progress dialog, and on success a
 * back press goes to the host.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWVehicleIdentity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.callbacks.BaseActivity;
import app.fleet2.JobListManager;
import app.fleet2.JobVehicleListener;
import app.fleet2.ServiceFactory;
import app.fleet2.VehicleIdentityHandler;

/**
 * Picks the vehicle of a job: the organisation's vehicle identities are searched by external id,
 * VIN or label as the user types (results come back through VehicleIdentityHandler into adapter,
 * listView and placeholder); a tapped vehicle is set on the job and the host closes.
 */
public class ChooseVehicleFragment extends BaseFragment implements VehicleIdentityAdapter.VehicleSelectListener {

    public interface CancelListener {
        void onCancelled();
    }

    /**
     * Both ids default to -1 when the argument is missing; they are read once in setupView and
     * reused by every search and update.
     */
    public int orgId;
    public int jobId;
    /**
     * Final, so the adapter built over it in setupView always sees the same list object.
     */
    public final ArrayList<BWVehicleIdentity> vehicles = new ArrayList<>();
    public VehicleIdentityAdapter adapter;
    public ListView listView;
    public View placeholder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_vehicle;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        orgId = getArguments().getInt("keyOrgId", -1);
        jobId = getArguments().getInt("keyJobId", -1);
        listView = view.findViewById(R.id.vehicles_list_view);
        placeholder = view.findViewById(R.id.placeholder_text_view);
        // The adapter reaches this fragment only through a weak reference, so it does not keep a
        // closed fragment alive.
        adapter = new VehicleIdentityAdapter((BaseActivity) getActivity(), vehicles, new WeakReference<>(this));
        listView.setAdapter(adapter);
        EditText searchText = view.findViewById(R.id.search_edit_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so each keystroke sends its own query, and the handler
                // is tagged with that exact text.
                search(s.toString());
            }
        });
        Button cancelButton = view.findViewById(R.id.cancel_button);
        getThemeService().styleButton(cancelButton, false);
        cancelButton.setOnClickListener(v -> {
            // A host that does not implement CancelListener gets nothing from the cancel button.
            if (getActivity() instanceof CancelListener) {
                ((CancelListener) getActivity()).onCancelled();
            }
        });
        search("");
    }

    public void search(String text) {
        // The search is limited to the one organisation from the arguments, wrapped in a
        // one-element list.
        ArrayList<Integer> orgs = new ArrayList<>();
        orgs.add(orgId);
        FleetManager.SearchVehicleIdentity(text, orgs, 1, 50,
                new VehicleIdentityHandler(new WeakOwnerTag(new WeakReference<>(this), text), orgId));
    }

    @Override
    public void onVehicleSelected(BWVehicleIdentity item) {
        // Taken before the request so the failure toast still has a context if the fragment
        // detaches in the meantime.
        Context context = getContext();
        showDialog();
        FleetManager.UpdateJobVehicle(jobId, item.getId(), new JobVehicleListener(getTripService(), jobId, item, new JobListManager.JobActionCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                runOnUiThread(() -> {
                    dismissDialog();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onSuccess2() {
                runOnUiThread(() -> {
                    dismissDialog();
                    // After a successful update the back press closes this picker; the check skips
                    // it when the fragment is no longer attached.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }));
    }
}
