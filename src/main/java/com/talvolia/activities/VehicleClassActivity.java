/*
 * onServicesReady fetches the vehicle repository, shows a header and a loading dialog, and asks
 * FleetManager for the vehicle classes. When that query succeeds, VehicleClassesCallback runs
 * LoadTask to read the classes and the vehicle from the database, then passes them to
 * VehicleClassUpdater. Choosing a different type runs VehicleClassUpdate on TaskExecutor, and
 * ClassChangeCallback closes the dialog and either goes back or shows the error. Every callback
 * hands its UI work to runOnUiThreadIfCreated.
 */
package com.talvolia.activities;

import android.os.AsyncTask;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.BaseActivity;
import app.callbacks.ConfirmActionListener;
import app.fleet2.DatabaseService;
import app.fleet2.ServiceFactory;
import app.fleet2.TtVehicleRepository;
import app.fleet2.VehicleClassLoader;
import app.fleet2.VehicleClassQueryHandler;
import app.fleet2.VehicleClassUpdate;
import app.fleet2.VehicleLoader;
import app.ui.HeaderFragment;
import app.ui.VehicleClassFragment;
import app.util.DialogUtils;
import app.util.TaskExecutor;

/**
 * Lists the vehicle classes with the current vehicle's class selected. Tapping another class makes
 * it the current vehicle's class, locally and on the server.
 */
public class VehicleClassActivity extends BaseActivity implements VehicleClassFragment.VehicleClassListener {

    /**
     * The type currently assigned; onVehicleClassSelected ignores a tap on this same type.
     */
    public BWVehicleClass.Type selectedType;
    public ArrayList<WeakReference<Fragment>> classFragments = new ArrayList<>();
    /**
     * Set in onServicesReady and given to both the class query handler and the class update.
     */
    public TtVehicleRepository vehicleService;

    /**
     * Once the engine's vehicle classes are stored, reads them with the current vehicle and hands
     * both to VehicleClassUpdater on the UI thread; a failed query shows the network error.
     */
    public static final class VehicleClassesCallback implements TtVehicleRepository.ErrorSuccessCallback {
        public final VehicleClassActivity activity;

        public VehicleClassesCallback(VehicleClassActivity activity) {
            this.activity = activity;
        }

        /**
         * Called by LoadTask's onPostExecute on the main thread with the (classes, vehicle) pair;
         * the loading dialog shown in onServicesReady closes here.
         */
        public void onLoaded(Pair vehicleAndClasses) {
            activity.dismissDialog();
            // VehicleClassUpdater receives this callback and the pair unchanged.
            activity.runOnUiThreadIfCreated(new VehicleClassUpdater(this, vehicleAndClasses));
        }

        @Override
        public void onSuccess() {
            // The AsyncTask is created and executed from the UI thread, as AsyncTask requires; the
            // loading dialog stays up until onLoaded.
            activity.runOnUiThreadIfCreated(() -> new LoadTask(this).execute());
        }

        @Override
        public void onError(String message) {
            // The repository's message is not shown; the loading dialog is replaced by the generic
            // network error text.
            activity.runOnUiThreadIfCreated(() -> {
                activity.dismissDialog();
                DialogUtils.showMessageDialog(activity, "", activity.getString(R.string.network_error), null);
            });
        }
    }

    /**
     * Result of changing the class: success goes back, an error is shown and then goes back.
     */
    public static final class ClassChangeCallback implements TtVehicleRepository.ErrorSuccessCallback {
        public final VehicleClassActivity activity;

        public ClassChangeCallback(VehicleClassActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // The screen is left only after the update reports success.
            activity.runOnUiThreadIfCreated(() -> {
                activity.dismissDialog();
                activity.onBackPressed();
            });
        }

        @Override
        public void onError(String message) {
            activity.runOnUiThreadIfCreated(() -> {
                activity.dismissDialog();
                // The repository's own message appears under the error title;
                // ConfirmActionListener receives -1 and this callback for the dialog's button.
                DialogUtils.showMessageDialog(activity, activity.getString(R.string.error), message, new ConfirmActionListener(-1, this));
            });
        }
    }

    /**
     * Reads the vehicle classes and the current vehicle off the main thread.
     */
    public static final class LoadTask extends AsyncTask<Void, Void, Pair> {
        public final VehicleClassesCallback callback;

        public LoadTask(VehicleClassesCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Pair doInBackground(Void... voids) {
            // Classes and vehicle come from two separate readTransaction calls, each cast from an
            // untyped result.
            List<BWVehicleClass> classes = (List<BWVehicleClass>) DatabaseService.readTransaction(new VehicleClassLoader());
            BWVehicle vehicle = (BWVehicle) DatabaseService.readTransaction(new VehicleLoader());
            // Raw Pair: first is the class list, second is the vehicle; onLoaded passes it on as
            // it is.
            return new Pair(classes, vehicle);
        }

        @Override
        protected void onPostExecute(Pair pair) {
            callback.onLoaded(pair);
        }
    }

    @Override
    public final void onServicesReady(ServiceFactory services) {
        // Whatever the factory returns for 17 must be a TtVehicleRepository, or this cast throws
        // ClassCastException.
        vehicleService = (TtVehicleRepository) services.getService(17);
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getString(R.string.Vehicle_class), true));
        showLoadingDialog();
        // VehicleClassQueryHandler receives the repository and VehicleClassesCallback, whose
        // onSuccess and onError continue the flow.
        FleetManager.QueryVehicleClasses(new VehicleClassQueryHandler(vehicleService, new VehicleClassesCallback(this)));
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
    }

    /**
     * Nothing reloads here; loading starts only in onServicesReady.
     */
    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onVehicleClassSelected(BWVehicleClass.Type type) {
        // Compared by reference; picking the current type again shows no dialog and sends nothing.
        if (type == selectedType) {
            return;
        }
        showLoadingDialog();
        // BWVehicleClass.getId turns the type into the id sent with the update; the result comes
        // back in ClassChangeCallback.
        TaskExecutor.execute2(new VehicleClassUpdate(vehicleService, new ClassChangeCallback(this), BWVehicleClass.getId(type)));
    }
}
