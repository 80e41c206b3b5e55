/*
 * Runs one of three launcher steps chosen by kind, reading services from ServiceFactory and launch
 * state from BWApplication. Kind 0 opens the announcements screens as a new back stack. Kind 1
 * walks a monitored user through permission checks before the main tabs. Any other kind picks the
 * first main section and starts it. Kind 1 returns as soon as it asks the system for a permission,
 * so its later checks only happen if the runnable is run again.
 */
package app.callbacks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.MonitoringPermissionsActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;
import com.hach.fleet.R;
import com.mivaren.context.Diag;

import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;
import app.fleet2.ScoreReportRepository;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.util.FeatureFlags;
import app.util.FlagStore;
import app.util.LocationPermissions;
import app.util.MonitoringModeManager;
import app.util.NavSection;

public final class LauncherStartupRunnable implements Runnable {

    public final int kind;
    public final LauncherActivity launcher;

    public LauncherStartupRunnable(LauncherActivity launcher,
                                   int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                LauncherActivity activity = launcher;
                Context ctx = activity.getApplicationContext();
                ServiceFactory factory = ServiceFactory.getInstance(ctx);
                SigninService signinService = (SigninService) factory.getService(23);
                // With chat available the stack has ConversationsListActivity and, above it, an
                // announcements screen without tabs; otherwise it has one announcements screen
                // with tabs and its declared parents.
                boolean isChatEnabled = signinService.canShowChat();
                androidx.core.app.TaskStackBuilder builder = androidx.core.app.TaskStackBuilder.create(ctx);
                Context appCtx = ctx;
                if (isChatEnabled) {
                    Intent announcementsOnly = new Intent(ctx,
                            AnnouncementsListActivity.class).putExtra(
                                    "SHOW_TABS", false);
                    builder.addNextIntent(new Intent(ctx, ConversationsListActivity.class));
                    builder.addParentStack(new ComponentName(appCtx, ConversationsListActivity.class));
                    builder.addNextIntent(announcementsOnly);
                } else {
                    builder.addNextIntent(new Intent(ctx, AnnouncementsListActivity.class).putExtra(
                            "SHOW_TABS", true));
                    builder.addParentStack(new ComponentName(appCtx, AnnouncementsListActivity.class));
                }
                // startActivities launches the whole stack at once; only then is the launcher
                // finished and the application told the launch is over.
                builder.startActivities();
                activity.finish();
                ((BWApplication) activity.getApplication()).onLaunchFinished();
                return;
            }
            case 1: {
                LauncherActivity activity = launcher;
                boolean isMonitored = ((BWApplication) activity.getApplication()).getMonitoringMode(false)
                        != MonitoringModeManager.MonitoringMode.UNMONITORED;
                // Only users whose mode is not UNMONITORED go through the checks; unmonitored
                // users go straight to the tabs.
                if (isMonitored) {
                    boolean hasFlag = FlagStore.getBoolean(activity,
                            "monitoring.permission.activity.bypass",
                            false);
                    // With the bypass flag set, the checks run inline here. Without it, the
                    // permissions screen may be opened instead.
                    if (hasFlag) {
                        Diag.d("LauncherActivity", "checkLocationPermission");
                        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when held, so != 0
                        // means the required location permission is missing.
                        boolean missingLocation = androidx.core.content.ContextCompat.checkSelfPermission(activity, LocationPermissions.REQUIRED_PERMISSION) != 0;
                        if (missingLocation) {
                            Diag.d("LauncherActivity", "checkLocationPermission missing permission");
                            // Once the user has denied location, no new request is made and the
                            // flow carries on to the other checks without it.
                            if (!activity.locationPermissionDenied) {
                                // Below API 29 background location is not a separate permission,
                                // so coarse and fine are asked together. Example: SDK 28 with the
                                // permission missing asks for both with code 1028 and returns.
                                if (Build.VERSION.SDK_INT < 29) {
                                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                                            new String[] {"android.permission.ACCESS_COARSE_LOCATION",
                                                    "android.permission.ACCESS_FINE_LOCATION"},
                                            1028);
                                    return;
                                }
                                // On API 29 and later, background location is asked for only once
                                // fine location is held. Otherwise coarse and fine are requested
                                // first, under a different request code.
                                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                                            new String[] {"android.permission.ACCESS_BACKGROUND_LOCATION"},
                                            1028);
                                    return;
                                }
                                androidx.core.app.ActivityCompat.requestPermissions(activity,
                                        new String[] {"android.permission.ACCESS_COARSE_LOCATION",
                                                "android.permission.ACCESS_FINE_LOCATION"},
                                        1027);
                                return;
                            } else {
                                Diag.d("LauncherActivity", "checkLocationPermission already requested");
                            }
                        } else {
                            Diag.d("LauncherActivity", "checkLocationPermission OK");
                        }
                        Diag.d("LauncherActivity", "checkActivityRecognitionPermission");
                        // Activity recognition is a runtime permission from API 29, so older
                        // versions skip this check entirely.
                        if (Build.VERSION.SDK_INT >= 29) {
                            boolean needsActRec = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                                    "android.permission.ACTIVITY_RECOGNITION") != 0;
                            boolean bypassActRec = FeatureFlags.isActivityRecognitionBypassEnabled(activity);
                            // A bypass from FeatureFlags skips the request even when the
                            // permission is missing.
                            if (needsActRec && !bypassActRec) {
                                Diag.d("LauncherActivity", "checkActivityRecognitionPermission missing permission");
                                // The flag is set before the request, so a later run logs "already
                                // requested" and moves on even if the user refused.
                                if (!activity.activityRecognitionRequested) {
                                    activity.activityRecognitionRequested = true;
                                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                                            new String[] {"android.permission.ACTIVITY_RECOGNITION"},
                                            1030);
                                    return;
                                }
                                Diag.d("LauncherActivity", "checkActivityRecognitionPermission already requested");
                            } else {
                                Diag.d("LauncherActivity", "checkActivityRecognitionPermission OK (bypass: " + bypassActRec + ")");
                            }
                        }
                        // backgroundLocationRequested gates the battery-optimization request and
                        // is set first, so the request is tried only once. If
                        // requestIgnoreBatteryOptimization reports true the flow stops here;
                        // otherwise it falls through to the tabs.
                        if (!activity.backgroundLocationRequested) {
                            activity.backgroundLocationRequested = true;
                            boolean requested = MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(activity);
                            if (requested) {
                                return;
                            }
                        }
                        activity.presentTabsActivity();
                    } else {
                        Context appCtx = activity.getApplicationContext();
                        BWApplication app = (BWApplication) appCtx;
                        // The permissions screen is shown only once launchFlowCompleted is true.
                        // Before that the tabs open, even if permissions are missing.
                        if (app.launchFlowCompleted) {
                            boolean needsPermissions = MonitoringPermissionsActivity.needsAnyPermission(activity);
                            if (needsPermissions) {
                                Intent intent = new Intent(activity, MonitoringPermissionsActivity.class);
                                // New-task and clear-task flags start the permissions screen in a
                                // fresh task; the launcher itself is not finished in this branch.
                                intent.addFlags(0x10008000);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                            } else {
                                activity.presentTabsActivity();
                            }
                        } else {
                            activity.presentTabsActivity();
                        }
                    }
                } else {
                    activity.presentTabsActivity();
                }
                return;
            }
            default:
                LauncherActivity activity = launcher;
                ServiceFactory factory = ServiceFactory.getInstance(activity.getApplicationContext());
                SigninService signinService = (SigninService) factory.getService(23);
                JobListManager jobsHandler = (JobListManager) ServiceFactory.getInstance(activity.getApplicationContext()).getService(31);
                ScoreReportRepository tripManager = (ScoreReportRepository) ServiceFactory.getInstance(activity.getApplicationContext()).getService(27);
                OrganizationService orgService = (OrganizationService) ServiceFactory.getInstance(activity.getApplicationContext()).getService(2);
                boolean canShowJobs = signinService.canShowJobs();
                // Jobs count as available only when sign-in allows them and the organization
                // service reports organizations.
                boolean jobsAvailable = canShowJobs && orgService.hasOrganizations();
                NavSection initial = NavSection.TRIPS;
                // Choice order: JOBS when jobs are available and the job list's lastUpdate is
                // above 0, else SCORE when a cached report exists and its score should show, else
                // TRIPS.
                if (jobsAvailable && jobsHandler.lastUpdate > 0L) {
                    initial = NavSection.JOBS;
                } else {
                    if (tripManager.loadCachedReport() != null) {
                        // The score shows unless the report hides zero scores and its main rate is
                        // exactly 0.0. Example: hideScoreWhenZero true with rate 0.0 keeps TRIPS;
                        // the same report with rate 3.5, or with hiding off, gives SCORE.
                        if (!tripManager.loadCachedReport().getHideScoreWhenZero() || tripManager.loadCachedReport().getScoreMainRate() != 0.0) {
                            initial = NavSection.SCORE;
                        }
                    }
                }
                // The main screen is started first; only then is the launch flow marked completed
                // and the application notified.
                IntentNavigator.startScreen(activity, initial, true);
                BWApplication application = (BWApplication) activity.getApplication();
                application.launchFlowCompleted = true;
                application.onLaunchFinished();
        }
    }
}
