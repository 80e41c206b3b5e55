/*
 * Permission checklist with a row for each monitoring requirement: fine location, background
 * location, activity recognition, exemption from battery optimization, and notifications. onCreate
 * hides the rows that the SDK level or the activity-recognition bypass flag rule out, and wires
 * buttons and titles to the shared click-listener classes. onResume colours each button red and
 * keeps it clickable while its requirement is unmet, and turns it green and unclickable once met.
 * When onResume or a permission result finds through needsAnyPermission that nothing is left,
 * finishWithResult returns RESULT_OK. The static needs* checks take only a Context, so they can be
 * called from outside this activity.
 */
package com.talvolia.activities;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import androidx.core.app.NotificationManagerCompat;
import app.callbacks.BaseActivity;
import app.callbacks.DialogActionClickListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogNoOpListener;
import app.callbacks.PermissionRequestClickListener;
import app.callbacks.PermissionViewClickListener;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import app.util.DialogUtils;
import app.util.FeatureFlags;
import app.util.TypefaceCache;

import com.talvolia.common.BWApplication;
import com.hach.fleet.R;
import com.mivaren.context.Diag;

/**
 * Handles requests for the monitoring permissions
 */
public class MonitoringPermissionsActivity extends FragmentActivity {

    public static final int defaultCode = 0;

    private static final String TAG = "MonitoringPermissionsActivity";

    //region Layout
    public Button locationButton;
    public TextView locationTitle;
    public TextView locationSubtitle;

    public TextView titleView;
    public TextView subtitleView;

    public TextView backgroundTitle;
    public TextView backgroundSubtitle;
    public Button backgroundButton;

    public TextView recognitionTitle;
    public TextView recognitionSubtitle;
    public Button recognitionButton;

    public TextView batteryTitle;
    public TextView batterySubtitle;
    public Button batteryButton;

    public TextView notificationTitle;
    public TextView notificationSubtitle;
    public Button notificationButton;

    /**
     * Styled through ThemeStyler and wired on every SDK level, unlike the permission rows.
     */
    public Button skipButton;
    //endregion

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Titles and buttons use the bold face and subtitles the regular one; the skip button uses
        // the regular face.
        Typeface regularTypeface = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = TypefaceCache.getTypeface(this, "fonts/Lato-Bold.ttf");

        // The theme service is used here only to style the skip button.
        ThemeStyler settings = (ThemeStyler) ServiceFactory.getInstance(this).getService(29);

        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_monitoring_permissions);

        BaseActivity.applyStatusBarStyle(getWindow(),
                findViewById(R.id.root_layout),
                findViewById(R.id.activity_status_bar));

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        locationTitle = (TextView) findViewById(R.id.location_title);
        locationSubtitle = (TextView) findViewById(R.id.location_subtitle);
        locationButton = (Button) findViewById(R.id.location_button);

        backgroundTitle = (TextView) findViewById(R.id.background_title);
        backgroundSubtitle = (TextView) findViewById(R.id.background_subtitle);
        backgroundButton = (Button) findViewById(R.id.background_button);

        recognitionTitle = (TextView) findViewById(R.id.recognition_title);
        recognitionSubtitle = (TextView) findViewById(R.id.recognition_subtitle);
        recognitionButton = (Button) findViewById(R.id.recognition_button);

        batteryTitle = (TextView) findViewById(R.id.battery_title);
        batterySubtitle = (TextView) findViewById(R.id.battery_subtitle);
        batteryButton = (Button) findViewById(R.id.battery_button);

        notificationTitle = (TextView) findViewById(R.id.notification_title);
        notificationSubtitle = (TextView) findViewById(R.id.notification_subtitle);
        notificationButton = (Button) findViewById(R.id.notification_button);

        skipButton = (Button) findViewById(R.id.skip_button);

        titleView.setTypeface(boldTypeface);
        subtitleView.setTypeface(regularTypeface);

        locationTitle.setTypeface(boldTypeface);
        locationSubtitle.setTypeface(regularTypeface);
        locationButton.setTypeface(boldTypeface);

        backgroundTitle.setTypeface(boldTypeface);
        backgroundSubtitle.setTypeface(regularTypeface);
        backgroundButton.setTypeface(boldTypeface);

        recognitionTitle.setTypeface(boldTypeface);
        recognitionSubtitle.setTypeface(regularTypeface);
        recognitionButton.setTypeface(boldTypeface);

        batteryTitle.setTypeface(boldTypeface);
        batterySubtitle.setTypeface(regularTypeface);
        batteryButton.setTypeface(boldTypeface);

        notificationTitle.setTypeface(boldTypeface);
        notificationSubtitle.setTypeface(regularTypeface);
        notificationButton.setTypeface(boldTypeface);

        settings.styleButton(skipButton, false);
        skipButton.setTypeface(regularTypeface);

        // With the bypass flag on, the recognition row is hidden on every SDK level, and
        // needsMotionPermission then reports that requirement as met.
        if (FeatureFlags.isActivityRecognitionBypassEnabled(this)) {
            recognitionButton.setVisibility(View.GONE);
            recognitionTitle.setVisibility(View.GONE);
            recognitionSubtitle.setVisibility(View.GONE);
        }

        // Android 6.0 (API 23) introduced runtime permissions and battery-optimization exemptions,
        // so below it these rows are hidden and their buttons get no listeners.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            locationTitle.setVisibility(View.GONE);
            locationSubtitle.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);

            batteryTitle.setVisibility(View.GONE);
            batterySubtitle.setVisibility(View.GONE);
            batteryButton.setVisibility(View.GONE);
        } else {
            locationButton.setOnClickListener(new PermissionRequestClickListener(this, 0));
            batteryButton.setOnClickListener(new PermissionRequestClickListener(this, 1));
        }

        // Background location and activity recognition became separate runtime permissions in
        // Android 10 (API 29); below it their rows are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            backgroundTitle.setVisibility(View.GONE);
            backgroundSubtitle.setVisibility(View.GONE);
            backgroundButton.setVisibility(View.GONE);

            recognitionTitle.setVisibility(View.GONE);
            recognitionSubtitle.setVisibility(View.GONE);
            recognitionButton.setVisibility(View.GONE);
        } else {
            backgroundButton.setOnClickListener(new PermissionViewClickListener(this, 1));
            recognitionButton.setOnClickListener(new PermissionRequestClickListener(this, 2));
        }

        // Notification permission is a runtime permission from Android 13 (API 33); earlier
        // versions hide the row, though needsNotificationPermission still checks whether
        // notifications are enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationTitle.setVisibility(View.GONE);
            notificationSubtitle.setVisibility(View.GONE);
            notificationButton.setVisibility(View.GONE);
        } else {
            notificationButton.setOnClickListener(new PermissionViewClickListener(this, 2));
        }

        skipButton.setOnClickListener(new PermissionRequestClickListener(this, 3));

        // Every subtitle is hidden after the SDK checks, so only the titles and buttons of the
        // shown rows remain visible.
        locationSubtitle.setVisibility(View.GONE);
        backgroundSubtitle.setVisibility(View.GONE);
        recognitionSubtitle.setVisibility(View.GONE);
        batterySubtitle.setVisibility(View.GONE);
        notificationSubtitle.setVisibility(View.GONE);

        // Titles get their own listener actions, separate from the buttons'. They are wired even
        // on rows hidden above, where a hidden view receives no clicks.
        locationTitle.setOnClickListener(new PermissionViewClickListener(this, 3));
        backgroundTitle.setOnClickListener(new PermissionRequestClickListener(this, 4));
        recognitionTitle.setOnClickListener(new PermissionViewClickListener(this, 4));
        batteryTitle.setOnClickListener(new PermissionRequestClickListener(this, 5));
        notificationTitle.setOnClickListener(new PermissionViewClickListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compared with the time a permission result arrives: a result less than 1000 ms after this
     * value counts as forced and leads to the app-settings dialog while that permission is still
     * missing.
     */
    public long lastRequestTimeMillis = 0;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean force = false;
        // Example: a result 400 ms after lastRequestTimeMillis sets force, and one 1500 ms after
        // does not. While the field is still 0 the difference is the full epoch time, so force
        // stays false.
        long requestDiffMillis = System.currentTimeMillis() - lastRequestTimeMillis;
        if (requestDiffMillis < 1000) {
            force = true;
        }

        if (force) {
            // For a forced result whose permission is still missing, the app-settings dialog is
            // shown and the method returns before the finish check. Code 1029 and unknown codes
            // fall through.
            switch (requestCode) {
                case 1027: {
                    if (needsLocationAccess(this)) {
                        showAppSettingsDialog();
                        return;
                    }
                    break;
                }
                case 1028: {
                    if (needsBackgroundLocation(this)) {
                        showAppSettingsDialog();
                        return;
                    }
                    break;
                }
                case 1030: {
                    if (needsMotionPermission(this)) {
                        showAppSettingsDialog();
                        return;
                    }
                    break;
                }
                case 1031: {
                    if (needsNotificationPermission(this)) {
                        showAppSettingsDialog();
                        return;
                    }
                    break;
                }
            }
        }

        // Finishes as soon as every requirement is met, even when this result was for a different
        // one.
        if (!needsAnyPermission(this)) {
            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Red marks an unmet requirement and green a met one; met buttons are made unclickable so
        // they cannot start another request.
        int redColor = ContextCompat.getColor(this, R.color.red_2);
        int greenColor = ContextCompat.getColor(this, R.color.green4);

        if (needsLocationAccess(this)) {
            locationButton.setText(R.string.monitoring_permission_location_button_grant);
            locationButton.setTextColor(redColor);
            locationButton.setClickable(true);
        } else {
            locationButton.setText(R.string.monitoring_permission_location_button_granted);
            locationButton.setTextColor(greenColor);
            locationButton.setClickable(false);
        }

        if (needsBackgroundLocation(this)) {
            backgroundButton.setText(R.string.monitoring_permission_background_button_grant);
            backgroundButton.setTextColor(redColor);
            backgroundButton.setClickable(true);
        } else {
            backgroundButton.setText(R.string.monitoring_permission_background_button_granted);
            backgroundButton.setTextColor(greenColor);
            backgroundButton.setClickable(false);
        }

        if (needsMotionPermission(this)) {
            recognitionButton.setText(R.string.monitoring_permission_recognition_button_grant);
            recognitionButton.setTextColor(redColor);
            recognitionButton.setClickable(true);
        } else {
            recognitionButton.setText(R.string.monitoring_permission_recognition_button_granted);
            recognitionButton.setTextColor(greenColor);
            recognitionButton.setClickable(false);
        }

        // Battery state comes from PowerManager rather than from a permission check.
        if (needsBatteryOptimizationRemoval(this)) {
            batteryButton.setText(R.string.monitoring_permission_battery_button_unset);
            batteryButton.setTextColor(redColor);
            batteryButton.setClickable(true);
        } else {
            batteryButton.setText(R.string.monitoring_permission_battery_button_set);
            batteryButton.setTextColor(greenColor);
            batteryButton.setClickable(false);
        }

        if (needsNotificationPermission(this)) {
            notificationButton.setText(R.string.monitoring_permission_notification_button_grant);
            notificationButton.setTextColor(redColor);
            notificationButton.setClickable(true);
        } else {
            notificationButton.setText(R.string.monitoring_permission_notification_button_granted);
            notificationButton.setTextColor(greenColor);
            notificationButton.setClickable(false);
        }

        // Returning from a system settings screen also runs onResume, so a grant made there
        // finishes this activity with RESULT_OK.
        if (!needsAnyPermission(this)) {
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * Clears the application's monitoringPermissionsShown flag before finishing, then passes
     * R.anim.stay for both the enter and the exit animation.
     */
    public final void finishWithResult(int codeResultOk) {
        ((BWApplication) getApplicationContext()).monitoringPermissionsShown = false;
        setResult(codeResultOk);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.stay);
    }

    /**
     * Two-button dialog with an empty title: OK goes to DialogActionClickListener with action 0
     * and this activity, and Cancel goes to DialogDismissListener.
     */
    public final void showAppSettingsDialog() {
        DialogUtils.showTwoButtonDialog(this,
                "",
                getString(R.string.monitoring_permission_app_settings),
                getString(R.string.ok),
                new DialogActionClickListener(0, this),
                getString(R.string.cancel),
                new DialogDismissListener(1));
    }

    /**
     * Short-circuits in the order written: the first unmet requirement returns true, and the later
     * checks and their log lines are skipped.
     */
    public static boolean needsAnyPermission(Context context) {
        return needsLocationAccess(context)
                || needsBackgroundLocation(context)
                || needsMotionPermission(context)
                || needsBatteryOptimizationRemoval(context)
                || needsNotificationPermission(context);
    }

    /**
     * Below API 23 the result stays false, so on older devices this requirement always counts as
     * met.
     */
    public static boolean needsBatteryOptimizationRemoval(Context context) {
        boolean result = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                result = true;
            }
        }
        Diag.d(TAG, "needsRemoveBatteryOptimization: " + result);
        return result;
    }

    /**
     * Returns true only when a settings screen was started, trying the per-package request first
     * and then the general battery-optimization list. If neither resolves, an error dialog is
     * shown and false is returned. A null Context or an app that is already exempt returns false
     * with nothing shown.
     */
    public static boolean requestIgnoreBatteryOptimization(Context context) {
        if (context != null && needsBatteryOptimizationRemoval(context)) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            } else {
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                } else {
                    DialogUtils.showDialog(context,
                            context.getString(R.string.error),
                            context.getString(R.string.generic_error_message),
                            context.getString(R.string.ok),
                            new DialogNoOpListener(4));
                }
            }
        }
        return false;
    }

    public static boolean needsNotificationPermission(Context context) {
        boolean result = false;
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // The sign-in service is looked up again on every call.
        SigninService signinService = (SigninService) ServiceFactory.getInstance(context).getService(23);
        boolean isChatEnabled = signinService.canShowChat();
        boolean isAnnouncementsEnabled = signinService.canShowAnnouncements();

        // The non-short-circuit & and | still give true only when notifications are off and chat
        // or announcements are on. Example: notifications off, chat false and announcements true
        // give true; with notifications on the result is false.
        result = !areNotificationsEnabled & (isChatEnabled | isAnnouncementsEnabled);
        Diag.d(TAG, "needsPermissionNotification: " + result);
        return result;
    }

    public static boolean needsMotionPermission(Context context) {
        boolean result = false;
        // Both the bypass flag and an SDK below API 29 leave this false.
        if (!FeatureFlags.isActivityRecognitionBypassEnabled(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED;
            }
        }
        Diag.d(TAG, "needsPermissionMotion: " + result);
        return result;
    }

    public static boolean needsBackgroundLocation(Context context) {
        boolean result = false;
        // Below API 29 background access comes with fine location, so there this returns the same
        // as needsLocationAccess.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        } else {
            result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }
        Diag.d(TAG, "needsLocationBackground: " + result);
        return result;
    }

    public static boolean needsLocationAccess(Context context) {
        boolean result = false;
        // Only fine location counts, so a grant of coarse location alone still leaves this true.
        result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        Diag.d(TAG, "needsLocationAccess: " + result);
        return result;
    }
}
