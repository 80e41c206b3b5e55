/*
 * Builds the status tab. Once services are ready it places a header titled with the current
 * schedule's organisation, a schedule list and bottom tab buttons. After that, each new
 * DeviceCapability value from the application rebuilds the scrollable panel as status rows, each
 * showing a green or red value for one device condition. Client config decides whether a weekly
 * distance row and a panic button are added, and each rebuild ends by refreshing schedules. Error,
 * status and progress callbacks are applied on the UI thread, where status 1 and progress 1 step
 * the schedule list back or forward.
 */
package com.talvolia.activities;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.fragments.InfoItemFragment;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.DeviceCapability;
import com.mivaren.context.Engine;

import app.callbacks.BaseActivity;
import app.callbacks.NoOpDialogListener;
import app.callbacks.PanicAlertClickListener;
import app.callbacks.StatusQueryHandler;
import app.callbacks.StatusScheduleCallback;
import app.callbacks.StatusTextUpdater;

import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;

import java.util.ArrayList;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.LogoFragment;
import app.ui.ScheduleListFragment;
import app.ui.TabButtonsFragment;

import app.util.DialogUtils;
import app.util.ErrorListener;
import app.util.FeatureFlags;
import app.util.NavSection;

public class StatusActivity extends BaseActivity implements ErrorListener,
                                                            InfoItemFragment.InfoItemClickListener {

    public static final int DEFAULT_STATE = 0;

    /**
     * Kept as fields so the UI-thread callbacks below can reach the list. listFragment stays null
     * until onServicesReady runs, which is why those callbacks check it.
     */
    public HeaderFragment       header;
    public ScheduleListFragment listFragment;

    @Override
    public final void onHeaderBack() {
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        activityState = NavSection.STATUS;

            ArrayList<BWSchedule> sdl = getTokenStore().getSchedules();
            // default BWS schedule
            BWSchedule currentSchedule = null;
            if (!sdl.isEmpty()) {
                // The shared list position is clamped: anything outside 0..size-1 falls back to
                // the first schedule, so with 3 schedules a position of 5 or -1 picks index 0.
                // With no schedules, currentSchedule stays null and the title falls back to the
                // Status string.
                int currentPosition = ScheduleListFragment.currentPosition;
                currentSchedule = sdl.get(currentPosition < 0 || currentPosition >= sdl.size() ? 0 : currentPosition);
            }

            clearTopPanel();
            String title = currentSchedule == null ? getResources().getString(R.string.Status) : currentSchedule.getBwOrganisation().getName();
            header = HeaderFragment.newInstance(0, title, false);
            addTopFragment(header);
            // The list gets every schedule, even when the header shows the plain title.
            listFragment = ScheduleListFragment.newInstance(sdl);
            addTopFragment(listFragment);

            clearBottomPanel();
            DividerFragment dfrg = new DividerFragment();
            addBottomFragment(dfrg);
            TabButtonsFragment buttonsFragment = new TabButtonsFragment();
            addBottomFragment(buttonsFragment);

            ((BWApplication)getApplication()).deviceCapabilityData.observe(this, new Observer<DeviceCapability>() {
                @Override
                public void onChanged(final DeviceCapability deviceCapability) {

                    // Each capability change empties the scrollable panel first, so rows built for
                    // the previous value are replaced rather than appended.
                    clearScrollablePanel();

                    LogoFragment logoFragment = new LogoFragment();
                    addScrollableFragment(logoFragment);

                    Resources resource = getResources();

                    boolean requiredPermisionsAreGranted = deviceCapability.activityPermissionGranted || FeatureFlags.isActivityRecognitionBypassEnabled(getApplicationContext());
                    // The app counts as running only when all of these hold: the engine is
                    // initialised, GPS is on, location is granted, activity recognition is granted
                    // or bypassed by the feature flag, and neither power saving nor battery
                    // optimisation is on. If any one fails, the row shows Not running in red.
                    boolean appRunning = Engine.IsInitialized() && deviceCapability.gpsEnabled && deviceCapability.locationPermissionGranted && requiredPermisionsAreGranted && !deviceCapability.powerSavingEnabled && !deviceCapability.batteryOptimisationEnabled;

                    // Client config is read through the service factory on each change. A null
                    // config turns off the mileage row here and the panic button below.
                    SigninService service = (SigninService) ServiceFactory.getInstance(getApplicationContext()).getService(23);
                    BWClientConfig config = service.loadClientConfig();
                    boolean mileageEnabled = config != null && config.showStatusMileage();

                    if (mileageEnabled) {
                        // Show weekly distance.
                        InfoItemFragment highlightedInfoFragment = InfoItemFragment.newInstanceWithOptions("Weekly distance", "", null,
                                                                                                           InfoItemFragment.InfoItemType._none_, R.color.dark_gray, R.color.black, R.color.white, "", "", 0);
                        addScrollableFragment(highlightedInfoFragment);
                        DividerFragment otherDividerFragment = DividerFragment.newInstance(R.dimen.view_size_10_dip);
                        addScrollableFragment(otherDividerFragment);

                        // The weekly distance row is added with an empty value, and the distance
                        // query is given that row fragment along with this activity. With mileage
                        // on, the row and its divider sit above the app status row.
                        ActivityManager.GetTripWeeklyDistance(new StatusQueryHandler(StatusActivity.this, highlightedInfoFragment));
                    }

                    String item = resource.getString(R.string.App_status);
                    InfoItemFragment highlightedInfoFragment = InfoItemFragment.newInstanceWithOptions(item, resource.getString(appRunning ? R.string.Running : R.string.Not_running), null,
                                                                                                       InfoItemFragment.InfoItemType._none_, R.color.dark_gray, appRunning ? R.color.green : R.color.red_2, R.color.white, "", "", 0);
                    addScrollableFragment(highlightedInfoFragment);

                    DividerFragment otherDividerFragment = DividerFragment.newInstance(R.dimen.view_size_10_dip);
                    addScrollableFragment(otherDividerFragment);

                    // The GPS and location permission rows follow directly; green means on or
                    // granted, red means off or denied.
                    String gpsStatusString = resource.getString(R.string.GPS);
                    InfoItemFragment infoFragment = InfoItemFragment.newInstanceWithOptions(gpsStatusString,
                                                                                            resource.getString(deviceCapability.gpsEnabled ? R.string.ON : R.string.OFF),
                                                                                            null,
                                                                                            InfoItemFragment.InfoItemType._none_,
                                                                                            R.color.dark_gray,
                                                                                            deviceCapability.gpsEnabled ? R.color.green : R.color.red_2, // Line value color
                                                                                            R.color.white,
                                                                                            "",
                                                                                            "",
                                                                                            0);
                    addScrollableFragment(infoFragment);

                    gpsStatusString = resource.getString(R.string.Location_permission);
                    infoFragment = InfoItemFragment.newInstanceWithOptions(gpsStatusString,
                                                                           resource.getString(deviceCapability.locationPermissionGranted ? R.string.Granted : R.string.Denied),
                                                                           null,
                                                                           InfoItemFragment.InfoItemType._none_,
                                                                           R.color.dark_gray,
                                                                           deviceCapability.locationPermissionGranted ? R.color.green : R.color.red_2, // Line value color
                                                                           R.color.white,
                                                                           "",
                                                                           "",
                                                                           0);
                    addScrollableFragment(infoFragment);

                    // When the activity recognition bypass flag is set, this row is left out,
                    // matching the appRunning check where the flag stands in for the permission.
                    if (!FeatureFlags.isActivityRecognitionBypassEnabled(getApplicationContext())) {

                        infoFragment = InfoItemFragment.newInstanceWithOptions(resource.getString(R.string.Recognition_permission),
                                                                               resource.getString(deviceCapability.activityPermissionGranted ? R.string.Granted : R.string.Denied),
                                                                               null,
                                                                               InfoItemFragment.InfoItemType._none_,
                                                                               R.color.dark_gray,
                                                                               deviceCapability.activityPermissionGranted ? R.color.green : R.color.red_2, // Line value color
                                                                               R.color.white,
                                                                               "",
                                                                               "",
                                                                               0);
                        addScrollableFragment(infoFragment);
                    }

                    // Colours are inverted here: power saving on is shown in red because it makes
                    // appRunning false.
                    infoFragment = InfoItemFragment.newInstanceWithOptions(resource.getString(R.string.Power_saving_mode),
                                                                           resource.getString(deviceCapability.powerSavingEnabled ? R.string.ON : R.string.OFF),
                                                                           null,
                                                                           InfoItemFragment.InfoItemType._none_,
                                                                           R.color.dark_gray,
                                                                           deviceCapability.powerSavingEnabled ? R.color.red_2 : R.color.green, // Line value color
                                                                           R.color.white,
                                                                           "",
                                                                           "",
                                                                           0);
                    addScrollableFragment(infoFragment);

                    // Battery optimisation enabled shows as Denied in red, and disabled as Granted
                    // in green, the same direction appRunning uses.
                    infoFragment = InfoItemFragment.newInstanceWithOptions(resource.getString(R.string.monitoring_permission_battery_title),
                                                                           resource.getString(deviceCapability.batteryOptimisationEnabled ? R.string.Denied : R.string.Granted),
                                                                           null,
                                                                           InfoItemFragment.InfoItemType._none_,
                                                                           R.color.dark_gray, // Line title color
                                                                           deviceCapability.batteryOptimisationEnabled ? R.color.red_2 : R.color.green, // Line value color
                                                                           R.color.white,
                                                                           "",
                                                                           "",
                                                                           0);
                    addScrollableFragment(infoFragment);

                    // The notifications row reports push permission only; it plays no part in
                    // appRunning.
                    infoFragment = InfoItemFragment.newInstanceWithOptions(resource.getString(R.string.Notifications),
                                                                           resource.getString(deviceCapability.pushPermissionGranted ? R.string.ON : R.string.OFF),
                                                                           null,
                                                                           InfoItemFragment.InfoItemType._none_,
                                                                           R.color.dark_gray,
                                                                           deviceCapability.pushPermissionGranted ? R.color.green : R.color.red_2, // Line value color
                                                                           R.color.white,
                                                                           "",
                                                                           "",
                                                                           0);
                    addScrollableFragment(infoFragment);

                    otherDividerFragment = DividerFragment.newInstance(R.dimen.view_size_10_dip);
                    addScrollableFragment(otherDividerFragment);

                    // The disclaimer button is given no click tag, unlike the panic button, whose
                    // CLICK_TAG_PANIC tag is what onTagClicked matches.
                    InfoItemFragment disclaimerButton = InfoItemFragment.newInstance(resource.getString(R.string.Disclaimer), "", null, InfoItemFragment.InfoItemType._button_);
                    addScrollableFragment(disclaimerButton);

                    // Config is loaded again here and decides whether a red panic button, after a
                    // wider divider, closes the list.
                    config = service.loadClientConfig();
                    boolean enableAlert = config != null && config.showStatusPanic();

                    if (enableAlert) {
                        otherDividerFragment = DividerFragment.newInstance(R.dimen.view_size_20_dip);
                        addScrollableFragment(otherDividerFragment);
                        InfoItemFragment infoFragmentRed = InfoItemFragment.newInstanceWithOptions(resource.getString(R.string.alert_button), "", CLICK_TAG_PANIC,
                                                                                                   InfoItemFragment.InfoItemType._button_, R.color.red, R.color.dark_gray, R.color.white, "", "", 0);
                        addScrollableFragment(infoFragmentRed);
                    }

                    // Refreshing schedules ends every rebuild, so each capability change also
                    // triggers a refresh; the callback is given this activity.
                    getTokenStore().refreshSchedules(new StatusScheduleCallback(StatusActivity.this), false);
                }
            });
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * The panic row and onTagClicked must share this one constant for a click on the row to open
     * the dialog.
     */
    private final static String CLICK_TAG_PANIC = "CLICK_TAG_PANIC";

    @Override
    public final void onTagClicked(String tag) {
        // Only the panic tag is handled; any other tag falls out of the switch. The yes/no dialog
        // passes its title to the panic listener, and answering no does nothing.
        switch (tag) {
            case CLICK_TAG_PANIC:

                String title = getResources().getString(R.string.alert_title);

                DialogUtils.showYesNoDialog(this,
                                            title,
                                            getResources().getString(R.string.alert_msg),
                                            new PanicAlertClickListener(this, title),
                                            new NoOpDialogListener());
        }
    }

    @Override
    public final void onError(int code, String error) {

        // Only the error text is passed on, to StatusTextUpdater on the UI thread; the code is not
        // forwarded.
        runOnUiThreadIfCreated(new StatusTextUpdater(this, error));
    }

    @Override
    public final void onStatus(int status) {

        // Status 1 steps the schedule list back; 0 and any other value do nothing.
        runOnUiThreadIfCreated(new Runnable() {
            @Override
            public void run() {
                if (status == DEFAULT_STATE) {
                } else if (status == 1) {
                    if (listFragment != null)
                        listFragment.showPrevious();
                }
            }
        });
    }

   @Override
    public final void onProgress(int progress) {

       final int current = progress;
       // Progress 1 steps the schedule list forward, mirroring onStatus; 0 and other values do
       // nothing.
       runOnUiThreadIfCreated(new Runnable() {
           @Override
           public void run() {
               if (current == DEFAULT_STATE) {
               } else if (current == 1) {
                   if (listFragment != null)
                       listFragment.showNext();
               }
           }
       });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


}
