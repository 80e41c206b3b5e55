/*
 * Drives the app's vehicle, settings, feedback, legal and debug screens under Robolectric against
 * the shadowed engine backend. Each test starts a signed-in app through SignedIn, opens real
 * activities, taps their views and dialogs, and waits with until() for asynchronous work before
 * asserting on stored settings, started intents or repositories. The workspace helper joins two
 * fleets and loads a client config whose entries decide which features the screens offer, such as
 * VIN scanning for one fleet or trip recording settings for all. The fragments and click helpers
 * find rows by type or by argument text, and pick drives the date picker and then the time picker.
 * The engineService field carries state from the monitoring test to the @After hook, which must
 * end the engine and its service before SignedIn.stop.
 */
package com.talvolia.activities;

import static app.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;

import com.google.zxing.client.android.Intents;
import com.hach.fleet.R;
import com.mivaren.context.ContextService;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Location;
import com.mivaren.context.Vehicle;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.debug.profile.DebugInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.SignedIn;
import app.ui.UserAccountFragment;
import app.ui.WorkspaceSelectFragment;
import com.mivaren.auth.AuthenticationHelpers;
import signin.SigninServer;
import app.fleet2.DatabaseService;
import app.fleet2.LaunchDataFetcher;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.TtVehicleRepository;
import app.fleet2.VehicleLoader;
import app.fleet2.VehicleQueryHandler;
import app.loma.LomaDetailFragment;
import app.ui.VehicleClassFragment;
import app.ui.VehiclesListFragment;
import app.ui.VinScanFragment;
import app.util.AccountSettings;
import app.util.MonitoringModeManager;

import com.talvolia.workers.MonitorModeWorker2;

import rows.InfoRowFactory;

/** Vehicles, settings, feedback and legal, debug screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The engine's service, when a test restarts the engine in a monitoring mode. */
    private ServiceController<ContextService> engineService;

    /**
     * Runs after every test; the engine shutdown runs only when a test assigned engineService, and
     * SignedIn.stop always runs last.
     */
    @After
    public void stop() throws Exception {
        if (engineService != null) { // the device destroys the engine's service once the engine stops it
            AtomicReference<String> stopped = new AtomicReference<>();
            // Destroy is asked first and its callback sets stopped; destroy() is called only after
            // the application records a stopped service, so the controller is torn down in the
            // same order the device would use, and await then blocks until the callback has fired.
            Engine.Destroy(RuntimeEnvironment.getApplication(), () -> stopped.set("ok"));
            until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
            engineService.destroy();
            SignedIn.await(stopped);
        }
        SignedIn.stop();
    }

    /** The fragments of type that the screen shows. */
    private static <T> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view attached to a parent count, so fragments the manager
            // still holds but that are off screen or viewless are skipped; the list keeps the
            // manager's order, which callers rely on when they take get(0) or get(1).
            if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null) out.add(type.cast(f));
        }
        return out;
    }

    /**
     * The user joins the fleets ACME and BETA as the app does; their admins' client config (a JSON
     * with ACME's id in place of %d) is fetched as at launch. Returns ACME's id.
     */
    private static int workspace(BWApplication app, String config) throws Exception {
        ServiceFactory services = ServiceFactory.getInstance(app);
        // The service at index 2 is cast to OrganizationService; refreshing it after the join
        // loads the two fleets just joined so that their ids can be read below.
        OrganizationService orgs = (OrganizationService) services.getService(2);
        SignedIn.join("ACME", "BETA");
        AtomicReference<String> done = new AtomicReference<>();
        orgs.refreshOrganizations(new OrganizationService.SimpleResultCallback() {
            @Override public void onSuccess() { done.set("ok"); }
            @Override public void onFailure(String error) { done.set(error); }
        });
        // await returns whatever the callback stored, so a failed refresh puts its error text into
        // this assertion's message instead of "ok".
        assertEquals("ok", SignedIn.await(done));
        // acme stays 0 if no fleet is named ACME, and if several were, the loop would keep the
        // last one's id.
        int acme = 0;
        for (BWOrganization org : orgs.getOrganizations()) if ("ACME".equals(org.getName())) acme = org.getId();
        // String.format puts ACME's id into the %d before the item is stored, so the config's
        // per-org section targets ACME; for example, an id of 7 yields "orgId":7.
        ShadowContextEngine.addBackendItem("clientConfigs", new JSONObject(String.format(config, acme)));
        AtomicReference<String> fetched = new AtomicReference<>();
        ((LaunchDataFetcher) services.getService(24)).fetchConfig(new LaunchDataFetcher.LaunchCallback() {
            @Override public void onComplete() { fetched.set("ok"); }
            @Override public void onError(String desc) { fetched.set(desc); }
        });
        // The backend item is added before this fetch, so the fetch returns the formatted config
        // and the screens opened afterwards see its features.
        assertEquals("ok", SignedIn.await(fetched));
        return acme;
    }

    @Test
    public void vinScansAddVehiclesOfTheFleetAndTheVehicleClassChanges() throws Exception {
        BWApplication app = SignedIn.start();
        // ENABLE_VIN_SCAN sits only under ACME's org entry while the global list is empty, so
        // exactly one fleet gets VIN scanning, which the single VinScanFragment below confirms.
        int acme = workspace(app, "{\"clientConfigs\":[],\"orgs\":[{\"orgId\":%d,\"clientConfigs\":[{\"id\":\"ENABLE_VIN_SCAN\"}]}]}");
        AddVehicleActivity add = (AddVehicleActivity) SignedIn.open(new Intent(app, AddVehicleActivity.class));
        assertEquals(1, fragments(add, VinScanFragment.class).size()); // only ACME scans VINs
        VehiclesListFragment list = fragments(add, VehiclesListFragment.class).get(0);
        // Each pass taps scan, checks that the scanner screen was requested, and feeds its reply
        // back to the activity.
        String[] scans = {"VIN 1HGCM82633A004352", "2T1BURHE0JC012345", "HELLO"}; // the last holds no VIN
        for (int i = 0; i < scans.length; i++) {
            add.findViewById(R.id.button_scan_vin).performClick();
            Intent scanner = SignedIn.nextScreen(); // the camera screen hands back what it read
            assertEquals(VINScannerActivity.class.getName(), scanner.getComponent().getClassName());
            // receiveResult delivers the reply as if the scanner finished with RESULT_OK and the
            // scanned text under Intents.Scan.RESULT.
            shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, scans[i]));
            // Expected rows grow with valid scans and then stop: i=0 gives 1, i=1 gives 2, and i=2
            // gives min(3,2)=2 because the third text yields no vehicle.
            int rows = Math.min(i + 1, 2);
            until(() -> list.vehiclesListView.getChildCount() == rows);
        }
        // The refused third scan is reported only through this toast; the list keeps its two rows.
        assertEquals(app.getString(R.string.error_register_vehicle), ShadowToast.getTextOfLatestToast());
        TtVehicleRepository vehicles = (TtVehicleRepository) ServiceFactory.getInstance(app).getService(17);
        // Two identities were stored, none for the refused scan, and the first one belongs to the
        // ACME fleet.
        assertEquals(2, vehicles.vehicleIdentities.size());
        assertEquals(acme, vehicles.vehicleIdentities.get(0).getOrgId());

        // Vehicle classes come from the backend; the driver's van is synced down, then re-classed.
        for (String id : new String[] {"CLASS0", "CLASS1"}) {
            // Two classes share one region and weight range, so the class screen can list both;
            // the van starts in CLASS0.
            ShadowContextEngine.addBackendItem("vehicleClasses", new JSONObject().put("id", id).put("regionId", "US")
                    .put("label", id).put("minWeight", 0).put("maxWeight", 3000));
        }
        AtomicReference<String> added = new AtomicReference<>();
        FleetManager.AddVehicle(new Vehicle(UUID.randomUUID(), "Van", "CLASS0", true, true), SignedIn.listener(added));
        assertEquals("ok", SignedIn.await(added));
        AtomicReference<String> synced = new AtomicReference<>();
        // VehicleQueryHandler writes the queried vehicles into the repository; the sync must
        // complete before the class screen opens so that the stored vehicle it edits exists.
        FleetManager.QueryVehicles(new VehicleQueryHandler(vehicles, new TtVehicleRepository.ErrorSuccessCallback() {
            @Override public void onSuccess() { synced.set("ok"); }
            @Override public void onError(String message) { synced.set(message); }
        }));
        assertEquals("ok", SignedIn.await(synced));
        VehicleClassActivity classes = (VehicleClassActivity) SignedIn.open(new Intent(app, VehicleClassActivity.class));
        // Two class rows are expected, one per backend item added above.
        until(() -> fragments(classes, VehicleClassFragment.class).size() == 2);
        // Tapping the second row chooses CLASS1, and the screen finishes once the choice is made.
        fragments(classes, VehicleClassFragment.class).get(1).getView().performClick();
        until(classes::isFinishing);
        // readTransaction with VehicleLoader reads the stored vehicle back, proving the new class
        // was persisted, not only shown.
        assertEquals("CLASS1", ((BWVehicle) DatabaseService.readTransaction(new VehicleLoader())).getVehicleClassId());
    }

    /** Taps the row (of any row kind) that shows text, once it shows. */
    private static void click(FragmentActivity activity, String text) throws InterruptedException {
        AtomicReference<Fragment> row = new AtomicReference<>();
        until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                Bundle args = f.getArguments();
                if (row.get() == null && args != null && (text.equals(args.getString("textMain")) || text.equals(args.getString("keyText")))) row.set(f);
            }
            return row.get() != null;
        });
        row.get().getView().performClick();
    }

    /** Picks day (and the same hour) in the open date picker, then in the time picker it opens. */
    private static void pick(Calendar day) throws InterruptedException {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month just as Calendar stores it, so the fields pass
        // across unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only after the date is confirmed, so the test waits for it to
        // become the latest dialog before confirming it too.
        until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handlers the confirmation posted, so the mode and any follow-up screen
        // exist when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monitoringIsTurnedOnAndOffUntilAFutureDate() throws Exception {
        BWApplication app = SignedIn.start();
        // SHOW_TRIP_RECORDING_SETTINGS is in the global list, so it applies whichever fleet is
        // active and the settings screen shows the monitoring row.
        workspace(app, "{\"clientConfigs\":[{\"id\":\"SHOW_TRIP_RECORDING_SETTINGS\"}],\"orgs\":[{\"orgId\":%d,\"clientConfigs\":[]}]}");
        SettingsActivity settings = (SettingsActivity) SignedIn.open(new Intent(app, SettingsActivity.class));
        View toggle = settings.monitorDriveItem.getView().findViewById(R.id.on_off_toggle_button);
        toggle.performClick(); // on: monitoring follows the duty state again
        assertEquals(MonitoringModeManager.MonitoringMode.AUTOMATIC, MonitoringModeManager.getMode(app));
        // The engine restarts to monitor, in its service (which stop() lets the device end).
        until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ContextService.class.getName(), service.getComponent().getClassName());
        // The started service intent is only wrapped in a controller here; keeping it lets stop()
        // destroy the service after the engine stops it.
        engineService = Robolectric.buildService(ContextService.class, service);
        toggle.performClick(); // off until a date: that date must lie ahead
        // A date one day back must be refused: the error dialog shows and the mode stays
        // AUTOMATIC.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(yesterday);
        assertEquals(app.getString(R.string.drive_monitoring_error_past_date), SignedIn.dialogMessage());
        assertEquals(MonitoringModeManager.MonitoringMode.AUTOMATIC, MonitoringModeManager.getMode(app));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // OK turns the switch back on
        // Tapping again turns monitoring off and reopens the date picker, this time for tomorrow.
        toggle.performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(tomorrow);
        assertEquals(MonitoringPermissionsActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        // Any forced mode is accepted; the suffix check covers whichever forced variant the app
        // picks.
        assertTrue(MonitoringModeManager.getMode(app).name().endsWith("_FORCED"));
        Calendar until = Calendar.getInstance();
        until.setTimeInMillis(MonitorModeWorker2.getExpirationTimestamp(app));
        // Only the day of the year is compared, so the hour stored with the expiration does not
        // matter; the expiration must fall on the picked day.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), until.get(Calendar.DAY_OF_YEAR));
        // Exactly one work entry is queued under that unique name for the accepted end date.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("com.tourmalinelabs.MonitorModeWorker2").get().size());
    }

    @Test
    public void diagnosticsAreMailedAndSwitchingWorkspaceSignsInToTheOtherOneAndRestartsTheApp() throws Exception {
        // Two workspaces hold the same account, so switching can list both.
        SigninServer server = SigninServer.start(443); // the account is in two workspaces
        try {
            for (String key : new String[] {"fleet-app-key", "depot-key"}) {
                // The key's length serves as the workspace id, giving 13 for "fleet-app-key" and 9
                // for "depot-key", so the ids differ.
                server.addWorkspace(new SigninServer.Workspace(key.length(), key, key, AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
                server.addAccount(key, SignedIn.USER, "secret1", "Dana", "Driver");
            }
            BWApplication app = SignedIn.start();
            SignedIn.flag("multi.tenant.enable", true);
            app.debugEnabled = true; // as after the ten taps (job 7); the engine wrote a diagnostics file
            java.io.File diag = new java.io.File(app.getFilesDir(), "diag");
            // mkdirs and createNewFile both return true only when the folder and file are new, so
            // exactly one diagnostics file exists; the row title below ends in (1) with this
            // single file present.
            assertTrue(diag.mkdirs() && new java.io.File(diag, "engine.log").createNewFile());
            SettingsActivity settings = (SettingsActivity) SignedIn.open(new Intent(app, SettingsActivity.class));
            click(settings, app.getString(R.string.send_diag) + " (1)"); // zipped and offered to a mail app
            // The next screen is a chooser whose EXTRA_INTENT holds the mail intent it offers.
            Intent mail = SignedIn.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("diagnostics/diag.zip"));
            // getApkVersion holds the active workspace key: fleet-app-key before the switch,
            // depot-key after it.
            assertEquals("fleet-app-key", AccountSettings.getInstance(app).getApkVersion());
            click(settings, app.getString(R.string.workspace_select));
            shadowOf(Looper.getMainLooper()).idle();
            WorkspaceSelectFragment picker = (WorkspaceSelectFragment) settings.getSupportFragmentManager().findFragmentByTag("WorkspaceFragmentTag");
            until(() -> picker.recyclerView.getAdapter().getItemCount() == 2);
            // The picker's RecyclerView gets no layout pass in this test, so it is measured and
            // laid out at 400 by 400 pixels; without this, findViewHolderForAdapterPosition
            // returns null.
            int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
            picker.recyclerView.measure(exactly, exactly);
            picker.recyclerView.layout(0, 0, 400, 400);
            picker.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick(); // "depot-key"
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // its terms
            // Switching restarts the app at LauncherActivity, and the same user stays signed in
            // under the new key.
            assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
            assertEquals("depot-key", AccountSettings.getInstance(app).getApkVersion());
            assertEquals(SignedIn.USER, AccountSettings.getInstance(app).getUsername());
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackIsSharedAndRatedTheAccountDeletedAndTenTapsOpenDebugWhereTheUserLogsOut() throws Exception {
        BWApplication app = SignedIn.start();
        FeedbackActivity feedback = (FeedbackActivity) SignedIn.open(new Intent(app, FeedbackActivity.class));
        click(feedback, app.getString(R.string.send_feedback)); // the workspace names no support address
        assertEquals(app.getString(R.string.contact_manager), SignedIn.dialogMessage());
        click(feedback, app.getString(R.string.share) + " " + app.getString(R.string.app_name));
        Intent share = SignedIn.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store details query for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        click(feedback, app.getString(R.string.rate) + " " + app.getString(R.string.app_name));
        assertEquals("market://details?id=" + app.getPackageName(), SignedIn.nextScreen().getDataString());

        LegalActivity legal = (LegalActivity) SignedIn.open(new Intent(app, LegalActivity.class));
        click(legal, app.getString(R.string.delete_account)); // asked twice, then the engine deletes it
        // Two confirmations are needed, each taken from the latest dialog; idling between them
        // lets the second dialog appear.
        for (int ask = 0; ask < 2; ask++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        legal = (LegalActivity) SignedIn.open(new Intent(app, LegalActivity.class));
        // Nine taps on the version row start no activity.
        for (int tap = 1; tap <= 9; tap++) click(legal, app.getString(R.string.version));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // The tenth tap opens the next screen, a settings screen that now offers the debug row.
        click(legal, app.getString(R.string.version));
        SettingsActivity settings = (SettingsActivity) SignedIn.open(SignedIn.nextScreen());
        click(settings, app.getString(R.string.Debug_info));
        assertEquals(DebugInfoActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());

        click(settings, app.getString(R.string.logout)); // local changes are synced up, then the user leaves
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        // After logout no login info remains stored.
        assertFalse(AccountSettings.getInstance(app).hasLoginInfo());
    }

    @Test
    public void aPasswordChangedOnTheAccountScreenSignsInAfterLogOutAndTheOldOneNoLonger() throws Exception {
        SigninServer server = SigninServer.start(443);
        try {
            server.addWorkspace(new SigninServer.Workspace(1, "fleet-app-key", "Fleet", AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
            server.addAccount("fleet-app-key", SignedIn.USER, "secret1", "Dana", "Driver");
            BWApplication app = SignedIn.start();
            UserAccountActivity account = (UserAccountActivity) SignedIn.open(new Intent(app, UserAccountActivity.class));
            UserAccountFragment form = fragments(account, UserAccountFragment.class).get(0);
            // A username that is not an email keeps OK disabled.
            form.usernameField.setText("not-an-email");
            assertFalse(form.okButton.isEnabled());
            form.usernameField.setText(SignedIn.USER);
            form.passwordField.setText("newSecret9");
            form.confirmPasswordField.setText("newSecret9");
            form.okButton.performClick();
            // The stored password changes only once the server accepts the change, so the test
            // waits for it.
            until(() -> "newSecret9".equals(AccountSettings.getInstance(app).getPassword()));

            SettingsActivity settings = (SettingsActivity) SignedIn.open(new Intent(app, SettingsActivity.class));
            click(settings, app.getString(R.string.logout));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
            // The login screen is built fresh, as after the launcher, because logout cleared the
            // session.
            SignUpOrLoginActivity login = Robolectric.buildActivity(SignUpOrLoginActivity.class).setup().get();
            login.findViewById(R.id.already_have_an_account).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The credentials screen is the second fragment, and the workspace dialog is a child
            // of it, not of the activity.
            Fragment credentials = login.getSupportFragmentManager().getFragments().get(1);
            ((TextView) login.findViewById(R.id.username_edit_text)).setText(SignedIn.USER);
            ((TextView) login.findViewById(R.id.password_edit_text)).setText("secret1"); // the old one: refused
            login.findViewById(R.id.sign_in_button).performClick();
            WorkspaceSelectFragment[] picker = new WorkspaceSelectFragment[1];
            // The array lets the lambda keep the dialog it found; polling continues until the
            // dialog exists and its error text is visible.
            until(() -> (picker[0] = (WorkspaceSelectFragment) credentials.getChildFragmentManager()
                    .findFragmentByTag("WorkspaceFragmentTag")) != null && picker[0].errorTextView.getVisibility() == View.VISIBLE);
            assertEquals("Invalid email or password", picker[0].errorTextView.getText().toString());
            // Cancelling closes the dialog so the form can be filled again with the new password.
            picker[0].getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) login.findViewById(R.id.password_edit_text)).setText("newSecret9");
            login.findViewById(R.id.sign_in_button).performClick();
            assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
            // The new password is stored again after this sign-in.
            assertEquals("newSecret9", AccountSettings.getInstance(app).getPassword());
        } finally {
            server.stop();
        }
    }

    @Test
    public void debugInfoShowsTheAccountAndLomaListsEachLocationOnce() throws Exception {
        BWApplication app = SignedIn.start();
        DebugInfoActivity info = (DebugInfoActivity) SignedIn.open(new Intent(app, DebugInfoActivity.class));
        List<String> rows = new ArrayList<>();
        // Every attached info row is read through its main text view.
        for (InfoRowFactory row : fragments(info, InfoRowFactory.class)) {
            rows.add(((TextView) row.getView().findViewById(R.id.text_row_text_main)).getText().toString());
        }
        assertTrue(rows.contains("UserName: " + SignedIn.USER));
        assertTrue(rows.contains("Monitoring: UNMONITORED"));
        // The crash row throws out of performClick, and click lets the exception through, so the
        // tap itself fails.
        assertThrows(RuntimeException.class, () -> click(info, "SIMULATE A JAVA CRASH"));

        // The locations the engine reports while the screen is up; a repeated time replaces its row.
        LomaActivity loma = (LomaActivity) SignedIn.open(new Intent(app, LomaActivity.class));
        // The first update is a minute old; the second and third share now, so the third replaces
        // the second's row: two rows in all, the later one at 45.52.
        long now = System.currentTimeMillis();
        SimpleTimeZone utc = new SimpleTimeZone(0, "UTC");
        loma.locationListener.OnLocationUpdated(new Location(45.5, -73.6, 30, 0, 10, 5, 0, now - 60000, utc, ""));
        loma.locationListener.OnLocationUpdated(new Location(45.51, -73.6, 30, 0, 10, 5, 0, now, utc, ""));
        loma.locationListener.OnLocationUpdated(new Location(45.52, -73.6, 30, 0, 10, 5, 0, now, utc, ""));
        until(() -> fragments(loma, LomaDetailFragment.class).size() == 2);
        assertEquals(45.52, loma.locations.get(1).lat, 0.0);
    }
}
