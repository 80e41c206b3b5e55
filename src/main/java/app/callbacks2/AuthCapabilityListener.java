/*
 * Turns authentication state changes and device capability reports into application state. Each
 * callback first posts the raw value to a live field on the application, then raises or clears
 * alerts or starts a recovery flow. Account settings decide which recovery applies when
 * credentials fail. Several branches do nothing beyond logging while the application reports
 * itself busy, but clearing an alert is never held back by the busy check.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;
import com.mivaren.auth.AuthenticationListener;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.DeviceCapability;
import com.mivaren.context.DeviceCapabilityListener;
import com.mivaren.context.Diag;

import app.errors.ErrorAction;
import app.util.AccountSettings;
import app.util.FeatureFlags;
import app.util.SpannableUtils;

public final class AuthCapabilityListener implements DeviceCapabilityListener, AuthenticationListener {
    public final BWApplication application;

    public AuthCapabilityListener(BWApplication bwApplication) {
        this.application = bwApplication;
    }

    @Override // com.mivaren.auth.AuthenticationListener
    public final void OnUpdateState(AuthenticationResult authenticationResult) {
        BWApplication bWApplication = this.application;
        // Posted before the switch, so observers receive every result, including unactivated and
        // any state that falls through to default.
        bWApplication.authResultData.postValue(authenticationResult);
        // Read once per event; its account type flags pick the recovery path in the failure cases
        // below.
        AccountSettings instance = AccountSettings.getInstance(bWApplication.getApplicationContext());
        switch (authenticationResult.state) {
            case authenticated:
                Diag.i("BWApplication", "AUTHENTICATION_SUCCESS: " + authenticationResult.message);
                // A successful login clears both password alerts, whichever of them an earlier
                // failure raised.
                bWApplication.clearAlert(BWApplication.AlertType.PWD_EXPIRED);
                bWApplication.clearAlert(BWApplication.AlertType.PWD_INVALID);
                return;
            case invalid_credentials:
                Diag.i("BWApplication", "AUTHENTICATION_PWD_INVALID: " + authenticationResult.message);
                if (bWApplication.isBusy()) {
                    return;
                }
                // The checks are ordered: drive logging wins over a UUID username, which wins over
                // anonymous, and only an account matching none of these gets the invalid-password
                // alert.
                if (instance.isDriveLogging()) {
                    bWApplication.refreshLogin(new ReauthCompletion(bWApplication));
                    return;
                } else if (instance.isUuidUsername()) {
                    bWApplication.refreshUuidLogin(new PasswordPrompt(bWApplication));
                    return;
                } else if (instance.isAnonymous()) {
                    bWApplication.resetSession(new ContextCallback(0));
                    return;
                } else {
                    bWApplication.raiseAlert(BWApplication.AlertType.PWD_INVALID);
                    return;
                }
            case pwd_expired:
                Diag.i("BWApplication", "AUTHENTICATION_PWD_EXPIRED: " + authenticationResult.message);
                if (bWApplication.isBusy()) {
                    return;
                }
                // Only a plain-username account is alerted about expiry; any other account has its
                // session reset with error action 1.
                if (instance.isPlainUsername()) {
                    bWApplication.raiseAlert(BWApplication.AlertType.PWD_EXPIRED);
                    return;
                } else {
                    bWApplication.resetSession(new ErrorAction(1));
                    return;
                }
            case sso_error:
                Diag.i("BWApplication", "AUTHENTICATION_SSO_ERROR: " + authenticationResult.message);
                if (bWApplication.isBusy()) {
                    return;
                }
                // The session is reset with error action 2 unless the account has a plain username
                // and a non-empty SSO token; for example, a plain username with an empty token
                // still resets, and only the remaining case raises the invalid-password alert.
                if (!instance.isPlainUsername() || SpannableUtils.isNullOrEmpty(instance.getSsoToken())) {
                    bWApplication.resetSession(new ErrorAction(2));
                    return;
                } else {
                    bWApplication.raiseAlert(BWApplication.AlertType.PWD_INVALID);
                    return;
                }
            case unactivated:
                Diag.i("BWApplication", "AUTHENTICATION_UNACTIVATED: " + authenticationResult.message);
                // Unactivated accounts are only logged; no alert or reset follows.
                return;
            case user_disabled:
                Diag.i("BWApplication", "AUTHENTICATION_USER_REMOVED: " + authenticationResult.message);
                if (bWApplication.isBusy()) {
                    return;
                }
                bWApplication.resetSession(new ContextCallback(1));
                return;
            // Any other state has already been posted above and needs no further action here.
            default:
        }
    }

    /**
     * Each capability is handled independently in a fixed sequence, so one report can raise some
     * alerts and clear others; the location, activity and battery alerts are raised only when not
     * busy, while the push, GPS and power alerts are raised regardless.
     */
    @Override // com.mivaren.context.DeviceCapabilityListener
    public final void onCapabilityUpdate(DeviceCapability deviceCapability) {
        BWApplication bWApplication = this.application;
        bWApplication.deviceCapabilityData.postValue(deviceCapability);
        if (deviceCapability.pushPermissionGranted) {
            Diag.i("BWApplication", "PUSH_PERMISSION_GRANTED");
            bWApplication.clearAlert(BWApplication.AlertType.PERM_PUSH);
        } else {
            Diag.i("BWApplication", "PUSH_PERMISSION_DENIED");
            bWApplication.raiseAlert(BWApplication.AlertType.PERM_PUSH);
        }
        if (deviceCapability.locationPermissionGranted) {
            Diag.i("BWApplication", "LOCATION_PERMISSION_GRANTED");
            bWApplication.clearAlert(BWApplication.AlertType.PERM_LOC);
        } else {
            Diag.i("BWApplication", "LOCATION_PERMISSION_DENIED");
            if (!bWApplication.isBusy()) {
                bWApplication.raiseAlert(BWApplication.AlertType.PERM_LOC);
            }
        }
        if (deviceCapability.activityPermissionGranted) {
            Diag.i("BWApplication", "ACTIVITY_RECOGNITION_PERMISSION_GRANTED");
            bWApplication.clearAlert(BWApplication.AlertType.PERM_RECOG);
        } else {
            Diag.i("BWApplication", "ACTIVITY_RECOGNITION_PERMISSION_DENIED");
            // The activity alert is also suppressed when the bypass feature flag is on, so a
            // denied permission then leaves any existing alert untouched rather than clearing it.
            if (!bWApplication.isBusy() && !FeatureFlags.isActivityRecognitionBypassEnabled(bWApplication.getApplicationContext())) {
                bWApplication.raiseAlert(BWApplication.AlertType.PERM_RECOG);
            }
        }
        // The GPS alert is raised only when location permission is granted and GPS is off; for
        // example, permission denied with GPS off clears the GPS alert.
        if (!deviceCapability.gpsEnabled && deviceCapability.locationPermissionGranted) {
            Diag.i("BWApplication", "GPS_DISABLED");
            bWApplication.raiseAlert(BWApplication.AlertType.GPS);
        } else {
            Diag.i("BWApplication", "GPS_ENABLED");
            bWApplication.clearAlert(BWApplication.AlertType.GPS);
        }
        if (deviceCapability.powerSavingEnabled) {
            Diag.i("BWApplication", "POWER_SAVE_MODE_ENABLED");
            bWApplication.raiseAlert(BWApplication.AlertType.POWER);
        } else {
            Diag.i("BWApplication", "POWER_SAVE_MODE_DISABLED");
            bWApplication.clearAlert(BWApplication.AlertType.POWER);
        }
        if (deviceCapability.batteryOptimisationEnabled) {
            Diag.i("BWApplication", "BATTERY_OPTIMIZATION_ENABLED");
            if (!bWApplication.isBusy()) {
                bWApplication.raiseAlert(BWApplication.AlertType.BATTERY);
            }
        } else {
            Diag.i("BWApplication", "BATTERY_OPTIMIZATION_DISABLED");
            bWApplication.clearAlert(BWApplication.AlertType.BATTERY);
        }
    }
}
