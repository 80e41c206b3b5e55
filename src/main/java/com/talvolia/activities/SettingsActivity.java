/*
 * Settings screen. Once services are ready it keeps the signin and organization services, sets the
 * header and tab bar, and rebuilds the scrollable row list each time the application's engine-init
 * result emits. Which rows appear depends on the SSO token, client config from the signin service,
 * FlagStore switches, customer status, schedules and the debug flag. Row taps come back through
 * onItemClick, which opens a sub-screen or starts an action. Toggle flips come back through
 * onToggle, which blocks them when schedules drive duty and otherwise hands them to
 * MonitorDriveToggle or ManualDriveToggle. onResumeFragments re-syncs the account name and both
 * toggles, then rebuilds the tab bar after organizations refresh.
 */
package com.talvolia.activities;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;


import app.callbacks.ActionDispatcher;
import app.callbacks.BaseActivity;
import app.callbacks.ExportFileCallback;
import callbacks.MonitorModeCallback;
import app.callbacks.SettingsActionRunnable;
import app.callbacks.SettingsMenuItemListener;
import app.callbacks.SettingsSyncListener;

import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.ui.TabButtonsFragment;
import app.ui.TextRowFragment;
import app.ui.ToggleRowFragment;
import app.ui.WorkspaceSelectionListener;

import app.util.AccountSettings;
import app.util.DateRangeFormatter;
import app.util.DialogUtils;
import app.util.FeatureFlags;
import app.util.FlagStore;
import app.util.MonitoringModeManager;
import app.util.NavSection;
import app.util.LocationPermissions;
import app.util.ScreenCallbacks;
import app.util.TaskExecutor;
import app.util.ToggleListener;

import cache.DiagnosticsExportTask;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.PageResult;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.debug.profile.DebugInfoActivity;
import com.talvolia.journeys.ui.activity.JourneysActivity;
import com.talvolia.workers.MonitorModeWorker2;
import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.context.EngineInitResult;

import java.io.File;
import java.util.TimeZone;

/**
 * Row ids are MenuItem2 ordinals. onToggle compares ids with ordinal(), and onItemClick turns
 * them back into constants with values()[id].
 */
public class SettingsActivity extends BaseActivity implements ScreenCallbacks, ToggleListener, WorkspaceSelectionListener {

    public static final int NO_INDEX = 0;

    /**
     * The ordinals are the row ids, so adding or reordering constants changes which action each
     * row id maps to.
     */
    public enum MenuItem2 {
        MENU_ACCOUNT,
        MENU_EXTRA_INFO,
        MENU_WORKSPACE,
        MENU_LOGOUT,
        MENU_PROFILE,
        MENU_FLEETS,
        MENU_SCHEDULES,
        MENU_VEHICLE_CLASS,
        MENU_MONITOR_DRIVE,
        MENU_MANUAL_DRIVE,
        MENU_FEEDBACK,
        MENU_LEGAL,
        MENU_ADD_VEHICLE,
        MENU_DEBUG_INFO,
        MENU_DEBUG_LOCATIONS,
        MENU_DEBUG_SEND_LOG,
        MENU_DEBUG_SEND_DIAG,
        MENU_JOURNEYS
    }

    /**
     * Assigned only while the debug rows are built. The send-diag row exists only after that, and
     * its click reads this field.
     */
    public File diagDir;
    /**
     * Both services come from the factory in onServicesReady by fixed ids, and are cast to these
     * types.
     */
    public SigninService configHolder;
    public OrganizationService scheduleManager;

    /**
     * Row references kept for later updates. Each stays null when its row is not built, and every
     * use in this screen and in the toggle runnables checks for null.
     */
    public ToggleRowFragment monitorDriveItem;
    public ToggleRowFragment manualDriveItem;
    public TextRowFragment accountItem;
    public TextRowFragment sendLogItem;

    /**
     * Closes any open dialog, then posts SettingsActionRunnable with action 1, which runs only if
     * the activity is created.
     */
    public static void reloadAfterWorkspaceChange(SettingsActivity activity) {
        activity.dismissDialog();
        activity.runOnUiThreadIfCreated(new SettingsActionRunnable(activity, 1));
    }

    /**
     * Same as reloadAfterWorkspaceChange, but first initialises the route service with the chosen
     * workspace.
     */
    public static void applyWorkspace(SettingsActivity activity, BWWorkspace workspace) {
        activity.dismissDialog();
        activity.getRouteService().initWorkspace(workspace);
        activity.runOnUiThreadIfCreated(new SettingsActionRunnable(activity, 1));
    }

    /**
     * Shared by both toggles' mode changes. Permission is counted as needed when
     * checkSelfPermission returns non-zero (not granted) and the mode is anything but UNMONITORED,
     * so MUTED and all forced modes still count. A please-wait dialog is created and the
     * application applies the mode; MonitorModeCallback gets the activity, dialog, permission flag
     * and mode.
     */
    public static void applyMonitorMode(SettingsActivity activity, MonitoringModeManager.MonitoringMode mode) {
        // Permission is missing and the new mode would still track drives
        boolean needsPermission = ContextCompat.checkSelfPermission(activity, LocationPermissions.REQUIRED_PERMISSION) != 0
                && mode != MonitoringModeManager.MonitoringMode.UNMONITORED;
        AlertDialog progressDialog = DialogUtils.createProgressDialog(activity, R.string.please_wait);
        ((BWApplication) activity.getApplication()).applyMonitoringMode(mode, true, false,
                new MonitorModeCallback(activity, progressDialog, needsPermission, mode));
    }

    @Override
    public final void onServicesReady(ServiceFactory svc) {
        activityState = NavSection.SETTINGS;
        // The ids 23 and 2 select the services, and the casts rely on the factory returning these
        // types for them.
        configHolder = (SigninService) svc.getService(23);
        scheduleManager = (OrganizationService) svc.getService(2);

        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.settings), false));

        clearBottomPanel();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());

        BWApplication bwApp = (BWApplication) getApplication();
        // The observer is tied to this activity's lifecycle and rebuilds the whole list on each
        // emission. The emitted EngineInitResult itself is not used in the rows.
        bwApp.engineInitResult.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                EngineInitResult engineInit = (EngineInitResult) o;

                // Clearing first stops rows from piling up across repeated emissions.
                clearScrollablePanel();

                final Context appContext = getApplicationContext();
                final AccountSettings settings = AccountSettings.getInstance(appContext);
                addScrollableFragment(SubHeaderFragment.createWithBackground(getResources().getString(R.string.account)));

                String token = settings.getSsoToken();
                // With a non-empty SSO token, the account row gets id -1 (no MenuItem2 ordinal)
                // and false as its last argument. Otherwise it maps to MENU_ACCOUNT with true.
                if (token != null && !token.isEmpty()) {
                    accountItem = TextRowFragment.createSimple(-1, AccountSettings.getInstance(SettingsActivity.this).getUsername(), false);
                } else {
                    accountItem = TextRowFragment.createSimple(MenuItem2.MENU_ACCOUNT.ordinal(), AccountSettings.getInstance(SettingsActivity.this).getUsername(), true);
                }
                addScrollableFragment(accountItem);
                addScrollableFragment(new DividerFragment());

                // The workspace picker appears only when multi-tenant is enabled and drive logging
                // is off.
                if (FeatureFlags.isMultiTenantEnabled(SettingsActivity.this) && !settings.isDriveLogging()) {
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_WORKSPACE.ordinal(), getString(R.string.workspace_select), true));
                    addScrollableFragment(new DividerFragment());
                }

                // Identity fields
                PageResult identityData = configHolder.loadIdentityFieldConfig();
                // Shown only when identity field config exists and has at least one result.
                if (null != identityData && !identityData.getResults().isEmpty()) {
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_EXTRA_INFO.ordinal(), getResources().getString(R.string.extra_info), true));
                    addScrollableFragment(new DividerFragment());
                }

                final BWClientConfig config = configHolder.loadClientConfig();
                // A missing client config defaults to showing logout.
                final boolean showLogout = (null == config) || config.showLogout();
                if (showLogout) {
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_LOGOUT.ordinal(), getResources().getString(R.string.logout), false));
                    addScrollableFragment(new DividerFragment());
                }
                // The whole preferences block is skipped when the data-collector flag is on; an
                // unset flag reads as false.
                if (!FlagStore.getBoolean(appContext, "app.datacollector.enable", false)) {
                    addScrollableFragment(SubHeaderFragment.createWithBackground(getResources().getString(R.string.preferences)));

                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_PROFILE.ordinal(), getResources().getString(R.string.Profile), true));
                    addScrollableFragment(new DividerFragment());
                    if (configHolder.canShowJoinFleet() || getTokenStore().hasOrganizations()) {
                        addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_FLEETS.ordinal(), getResources().getString(R.string.fleets), true));
                        addScrollableFragment(new DividerFragment());
                    }
                    OrganizationService organizations = scheduleManager;
                    boolean hasSchedules;
                    // Reads the schedule list under its own lock, since only emptiness is needed.
                    // onToggle does the same check.
                    synchronized (organizations.schedules) {
                        hasSchedules = !organizations.schedules.isEmpty();
                    }
                    if (hasSchedules && configHolder.canShowSchedules()) {
                        addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_SCHEDULES.ordinal(), getResources().getString(R.string.Schedules), true));
                        addScrollableFragment(new DividerFragment());
                    }
                    if (config != null && config.showJourneys()) {
                        addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_JOURNEYS.ordinal(), getResources().getString(R.string.Journeys), true));
                        addScrollableFragment(new DividerFragment());
                    }

                    if (!settings.isCustomer()) {
                        addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_VEHICLE_CLASS.ordinal(), getResources().getString(R.string.Vehicle_class), true));
                        addScrollableFragment(new DividerFragment());
                    }

                    // Monitor and manual drive
                    BWClientConfig tripConfig = configHolder.loadClientConfig();
                    // Unlike logout and feedback, a null config hides the trip recording rows.
                    boolean showTripRecordingSettings = (tripConfig != null && tripConfig.showTripRecordingSettings());
                    if (showTripRecordingSettings && !settings.isCustomer()) {
                        // The initial toggle position comes from whether the stored mode counts as
                        // monitoring.
                        monitorDriveItem = ToggleRowFragment.createWithToggle(
                                MenuItem2.MENU_MONITOR_DRIVE.ordinal(),
                                getMonitorSummary(),
                                MonitoringModeManager.isMonitoringMode(MonitoringModeManager.getMode(appContext)));
                        addScrollableFragment(monitorDriveItem);
                        addScrollableFragment(new DividerFragment());
                    }
                    // The manual-drive row needs the manual.mode.switch.enable flag and a
                    // non-customer account. Its position comes from isManualMode on the stored
                    // mode.
                    if (FlagStore.getBoolean(appContext, "manual.mode.switch.enable", false) && !settings.isCustomer()) {
                        manualDriveItem = ToggleRowFragment.createWithToggle(
                                MenuItem2.MENU_MANUAL_DRIVE.ordinal(),
                                getResources().getString(R.string.manual_drive_detection),
                                MonitoringModeManager.isManualMode(MonitoringModeManager.getMode(appContext)));
                        addScrollableFragment(manualDriveItem);
                        addScrollableFragment(new DividerFragment());
                    }
                }

                // Other
                addScrollableFragment(SubHeaderFragment.createWithBackground(getResources().getString(R.string.other)));

                BWClientConfig contactConfig = configHolder.loadClientConfig();
                // Feedback shows if the config is null or any of contact, rate-app or share-app is
                // enabled. Each later check runs only while the result is still false; for
                // example, contact off and rate-app on shows the row without checking share-app.
                boolean showFeedback = (contactConfig == null || contactConfig.showContact());
                if (!showFeedback) {
                    BWClientConfig rateConfig = configHolder.loadClientConfig();
                    showFeedback = (rateConfig == null || rateConfig.showRateApp());
                }
                if (!showFeedback) {
                    BWClientConfig shareConfig = configHolder.loadClientConfig();
                    showFeedback = (shareConfig == null || shareConfig.showShareApp());
                }
                if (showFeedback) {
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_FEEDBACK.ordinal(), getResources().getString(R.string.feedback), true));
                    addScrollableFragment(new DividerFragment());
                }
                addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_LEGAL.ordinal(), getResources().getString(R.string.legal), true));
                addScrollableFragment(new DividerFragment());

                BWClientConfig vinConfig = configHolder.loadClientConfig();
                // Add-vehicle needs a config with VIN scan enabled and a session that is not a
                // customer.
                if (vinConfig != null && vinConfig.showVinScan() && !configHolder.session.isCustomer()) {
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_ADD_VEHICLE.ordinal(), getResources().getString(R.string.Add_vehicle), true));
                    addScrollableFragment(new DividerFragment());
                }

                // Debug-only
                if (FlagStore.getBoolean(appContext, "debug.enable", false) || getBWApplication().debugEnabled) {
                    // The debug section appears when either the debug.enable flag or the
                    // application's debugEnabled field is true.
                    addScrollableFragment(SubHeaderFragment.createWithBackground(getResources().getString(R.string.Debug)));

                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_DEBUG_INFO.ordinal(), getResources().getString(R.string.Debug_info), true));
                    addScrollableFragment(new DividerFragment());
                    addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_DEBUG_LOCATIONS.ordinal(), getResources().getString(R.string.locations), true));
                    addScrollableFragment(new DividerFragment());
                    sendLogItem = TextRowFragment.createSimple(MenuItem2.MENU_DEBUG_SEND_LOG.ordinal(), getResources().getString(R.string.Send_debug_note), true);
                    addScrollableFragment(sendLogItem);
                    addScrollableFragment(new DividerFragment());

                    // The diagnostics source folder is the app files directory plus "/diag".
                    diagDir = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/diag");
                    if (diagDir.exists() && diagDir.isDirectory()) {
                        // The row label carries the file count, so three files give the label
                        // followed by " (3)". An empty folder adds no row.
                        final int len = diagDir.listFiles().length;
                        if (len > 0) {
                            addScrollableFragment(TextRowFragment.createSimple(MenuItem2.MENU_DEBUG_SEND_DIAG.ordinal(), getResources().getString(R.string.send_diag) + " (" + len + ")", true));
                            addScrollableFragment(new DividerFragment());
                        }
                    }
                }

                addScrollableFragment(SubHeaderFragment.createWithBackground(""));
            }
        });
    }

    @Override
    public final void onHeaderBack() {
    }

    @Override
    public final void onLoadData() {
    }

    /**
     * With a positive expiration timestamp from MonitorModeWorker2, the summary is the
     * monitor-drives label plus a space and the formatted until-text. A zero or negative timestamp
     * gives the label alone.
     */
    public final String getMonitorSummary() {
        Context appContext = getApplicationContext();
        String untilDate = "";
        long expirationTimestamp = MonitorModeWorker2.getExpirationTimestamp(appContext);
        if (expirationTimestamp > 0) {
            String dateRange = DateRangeFormatter.formatDateRangeWithFlags(appContext, expirationTimestamp, TimeZone.getDefault(), false);
            untilDate = " " + getResources().getString(R.string.drive_monitoring_until, dateRange);
        }
        String message = getResources().getString(R.string.monitor_drives) + untilDate;
        return message;
    }

    /**
     * A non-null workspace shows the loading dialog and reinitialises the application. A null
     * workspace is only logged.
     */
    @Override
    public final void onWorkspaceSelected(BWWorkspace workspace, boolean launchApp) {
        if (null != workspace) {
            Diag.d("SettingsActivity", "onWorkspaceSelected: " + workspace.getTheme().getAppName());
            showLoadingDialog();
            BWApplication application = getBWApplication();
            ActionDispatcher workspaceRunnable = new ActionDispatcher(1, SettingsActivity.this, workspace);
            // The SSO flag passed to reinitialize is true when the account is not a plain
            // username. ActionDispatcher carries action 1 and the workspace.
            boolean hasSso = !AccountSettings.getInstance(application.getApplicationContext()).isPlainUsername();
            application.reinitialize(hasSso, false, workspaceRunnable);
        } else {
            Diag.d("SettingsActivity", "onAppSelected: no app selected");
        }
    }

    /**
     * Starts the activity, then overrides the transition with a right-in, left-out slide.
     */
    public final void startActivityWithSlide(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResumeFragments() {
        // Re-reads stored state on each resume so the rows match settings changed elsewhere.
        super.onResumeFragments();

        // Update account name
        if (accountItem != null) {
            String username = AccountSettings.getInstance(this).getUsername();
            TextView textView = accountItem.getView().findViewById(R.id.text_row_text_main);
            textView.setText(username);
        }

        // Update monitor drive toggle and summary text
        if (monitorDriveItem != null) {
            // Both toggles are set from the stored mode, using the same setToggled call that the
            // revert paths use.
            MonitoringModeManager.MonitoringMode mode = MonitoringModeManager.getMode(this);
            boolean isMonitorOn = MonitoringModeManager.isMonitoringMode(mode);
            monitorDriveItem.setToggled(isMonitorOn);

            String monitorSummary = getMonitorSummary();
            monitorDriveItem.textView.setText(monitorSummary);
        }

        // Update manual drive toggle
        if (manualDriveItem != null) {
            MonitoringModeManager.MonitoringMode mode = MonitoringModeManager.getMode(this);
            boolean isManualOn = MonitoringModeManager.isManualMode(mode);
            manualDriveItem.setToggled(isManualOn);
        }

        // Refresh organizations, then rebuild the bottom tab bar
        getTokenStore().refreshOrganizations(new OrganizationService.SimpleResultCallback() {
            @Override
            public final void onFailure(String reason) {
            }

            // A failed refresh is ignored and the current tab bar stays. On success the rebuild is
            // posted and runs only if the activity is created.
            @Override
            public final void onSuccess() {
                runOnUiThreadIfCreated(new Runnable() {
                    @Override
                    public final void run() {
                        clearBottomPanel();
                        addBottomFragment(new DividerFragment());
                        addBottomFragment(new TabButtonsFragment());
                    }
                });
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * When off-duty tracking is not allowed and schedules exist, duty follows the schedule. The
     * user sees a message, the flipped row is set back to !toggleIsOn, and no mode change is made.
     */
    @Override
    public final void onToggle(int id, boolean toggleIsOn) {
        if (!getRouteService().loadOffDutyTrackingAllowed()) {
            OrganizationService tokenStore = getTokenStore();
            boolean hasSchedules;
            synchronized (tokenStore.schedules) {
                hasSchedules = !tokenStore.schedules.isEmpty();
            }
            if (hasSchedules) {
                DialogUtils.showMessageDialog(this, "", getResources().getString(R.string.drive_monitoring_duty_is_schedule_driven), null);
                if (id == MenuItem2.MENU_MONITOR_DRIVE.ordinal()) {
                    if (monitorDriveItem != null) {
                        monitorDriveItem.setToggled(!toggleIsOn);
                    }
                } else if (id == MenuItem2.MENU_MANUAL_DRIVE.ordinal()) {
                    if (manualDriveItem != null) {
                        manualDriveItem.setToggled(!toggleIsOn);
                    }
                }
                return;
            }
        }

        // Delegate monitor toggle
        if (id == MenuItem2.MENU_MONITOR_DRIVE.ordinal()) {
            // Both runnables are posted through runOnUiThreadIfCreated and read this activity's
            // row fields when they run.
            runOnUiThreadIfCreated(new MonitorDriveToggle(this, toggleIsOn));
        } else if (id == MenuItem2.MENU_MANUAL_DRIVE.ordinal()) {
            runOnUiThreadIfCreated(new ManualDriveToggle(this, toggleIsOn));
        }
    }

    @Override
    public final void onItemClick(int id) {
        // The id must be a MenuItem2 ordinal; any other value, including -1, makes values()[id]
        // throw ArrayIndexOutOfBoundsException.
        MenuItem2 menuId = MenuItem2.values()[id];

        switch (menuId) {
            case MENU_ACCOUNT: {
                Intent detail = new Intent(this, UserAccountActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_EXTRA_INFO: {
                Intent detail = new Intent(this, IdentityFieldsActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_WORKSPACE: {
                // Runs SettingsActionRunnable with action 0; the workspace reload paths use action
                // 1.
                runOnUiThreadIfCreated(new SettingsActionRunnable(this, 0));
                break;
            }

            case MENU_LOGOUT: {
                // Only the yes button has a listener (SettingsSyncListener); no just closes the
                // dialog.
                DialogInterface.OnClickListener okay = new SettingsSyncListener(this);
                DialogUtils.showYesNoDialog(this, getResources().getString(R.string.logout), getResources().getString(R.string.do_you_want_to_logout), okay, null);
                break;
            }

            case MENU_PROFILE: {
                Intent detail = new Intent(this, ProfileActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_FLEETS: {
                Intent detail = new Intent(this, FleetsActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_SCHEDULES: {
                Intent detail = new Intent(this, SchedulesActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_JOURNEYS: {
                Intent detail = new Intent(this, JourneysActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_VEHICLE_CLASS: {
                Intent detail = new Intent(this, VehicleClassActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_MONITOR_DRIVE: {
                // Monitor drive button is handled by onToggle()
                break;
            }

            case MENU_MANUAL_DRIVE: {
                // Manual drive button is handled by onToggle()
                break;
            }

            case MENU_FEEDBACK: {
                Intent detail = new Intent(this, FeedbackActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_LEGAL: {
                Intent detail = new Intent(this, LegalActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_ADD_VEHICLE: {
                Intent detail = new Intent(this, AddVehicleActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_DEBUG_INFO: {
                Intent info = new Intent(this, DebugInfoActivity.class);
                startActivityWithSlide(info);
                break;
            }

            case MENU_DEBUG_LOCATIONS: {
                Intent detail = new Intent(this, LomaActivity.class);
                startActivityWithSlide(detail);
                break;
            }

            case MENU_DEBUG_SEND_LOG: {
                // The popup is anchored to the row's view, so the case ends without a popup when
                // the row or its view is absent.
                if (sendLogItem == null) {
                    break;
                }
                View view = sendLogItem.getView();
                if (view == null) {
                    break;
                }
                PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(new SettingsMenuItemListener(SettingsActivity.this));
                popup.inflate(R.menu.menu_send_debug_note);
                popup.show();
                break;
            }

            case MENU_DEBUG_SEND_DIAG: {
                // set the cache dir for zip file
                final Context appContext = getApplicationContext();
                // The zip is staged under cache/diagnostics. If that folder neither exists nor can
                // be created, a centred error toast is shown and the export stops.
                File diagnosticsDir = new File(appContext.getCacheDir(), "diagnostics/");
                if (!diagnosticsDir.exists() && !diagnosticsDir.mkdirs()) {
                    Toast toast = Toast.makeText(appContext, getString(R.string.error), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, -100);
                    toast.show();
                    break;
                }
                final File diagFile = new File(diagnosticsDir, "diag.zip");
                // Any previous zip is removed so the export starts from no file.
                if (diagFile.exists()) {
                    diagFile.delete();
                }

                // add loading dialog
                showLoadingDialog();

                // start DiagnosticsExportTask
                DiagnosticsExportTask task = new DiagnosticsExportTask(
                        diagDir.getAbsolutePath(),
                        diagFile.getAbsolutePath(),
                        Looper.getMainLooper(),
                        new ExportFileCallback(this, appContext, diagFile));
                // The task receives the diag folder path, the target zip path, the main looper and
                // an ExportFileCallback for the zip. It is run through TaskExecutor after the
                // loading dialog is shown.
                TaskExecutor.execute2(task);
                break;
            }

            default:
                break;
        }
    }

}
