package com.talvolia.activities;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import app.callbacks.DeepLinkFinishRunnable;
import app.callbacks.DeepLinkRegisterCallback;
import app.callbacks.DeepLinkSyncCallback;
import app.callbacks.DispatchCallback;

import app.fleet2.LaunchDataFetcher;
import app.fleet2.LoginQueryHandler;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;

import app.util.AccountSettings;
import app.util.AuthResultHandler;
import app.util.DialogUtils;
import app.util.FeatureFlags;
import app.util.FlagStore;
import app.util.MonitoringModeManager;
import app.util.LocationPermissions;
import util.PermissionChecks;
import app.util.SpannableUtils;

import com.talvolia.common.BWApplication;
import com.hach.fleet.R;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;


import app.errors.ServiceError;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Activity that handles the login and logout deep links
 */
public class DeepLinkActivity extends AppCompatActivity {

    public enum LinkAction {
        login,
        logout,
        unknown
    }

    public static final int initialCount = 0;

    /**
     * Created on the main looper in onCreate; startEngineAndCheckPermissions posts to it, so it
     * needs onCreate to have run first.
     */
    public Handler handler;
    public LinkAction linkAction = LinkAction.unknown;
    public String linkIdentity;
    public String linkMessage;
    /**
     * Once true, checkLocationPermission stops requesting and moves on to the battery step. It is
     * set after any background result and after a foreground denial.
     */
    public boolean locationRequestDenied = false;
    /**
     * Read from the link. When false, the engine start goes straight to finishPermissions and
     * skips the recognition and location steps.
     */
    public boolean checkPermissions = true;
    /**
     * These flags limit each request to one ask; they are reset only in onCreate and onDestroy.
     * batteryPromptShown also tells onResume that returning to the activity should finish the
     * chain.
     */
    public boolean phoneStateRequested = false;
    public boolean activityRecognitionRequested = false;
    public boolean batteryPromptShown = false;
    /**
     * Holds the names of denied permissions in the order they were denied. The field is final, so
     * it is emptied with clear rather than replaced.
     */
    public final ArrayList<String> missingPermissions = new ArrayList<>();
    /**
     * Created only for a valid link and dismissed in onDestroy if present.
     */
    public AlertDialog progressDialog;

    /**
     * Reads the flag stored under "read.phone.state.permission.request", which defaults to false.
     * Only when that flag is set, the permission is missing and no request was made before does
     * the method ask with code 1029 and return; the 1029 branch of onRequestPermissionsResult then
     * continues with startEngineAndCheckPermissions. Every other path calls
     * startEngineAndCheckPermissions directly, so the chain reaches the engine step either way.
     */
    public static void checkPhoneStatePermission(DeepLinkActivity activity) {
        Diag.d("DeepLinkActivity", "checkReadPhoneStatePermission");
        boolean readPhoneStateNeeded = FlagStore.getBoolean(activity, "read.phone.state.permission.request", false);
        if (readPhoneStateNeeded) {
            // True when the permission is not granted.
            boolean readPhoneStatePermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED;
            if (readPhoneStatePermission) {
                Diag.d("DeepLinkActivity", "checkReadPhoneStatePermission not granted");
                if (!activity.phoneStateRequested) {
                    activity.phoneStateRequested = true;
                    ActivityCompat.requestPermissions(activity, new String[] {"android.permission.READ_PHONE_STATE"}, 1029);
                    return;
                } else {
                    Diag.d("DeepLinkActivity", "checkReadPhoneStatePermission already requested");
                }
            } else {
                Diag.d("DeepLinkActivity", "checkReadPhoneStatePermission granted");
            }
        } else {
            Diag.d("DeepLinkActivity", "checkReadPhoneStatePermission not needed");
        }
        activity.startEngineAndCheckPermissions();
    }

    /**
     * DeepLinkFinishRunnable is posted to the UI thread, so login, engine and logout callbacks can
     * call this from any thread.
     */
    public void showResult(String message, boolean success) {
        runOnUiThread(new DeepLinkFinishRunnable(this, success, message));
    }

    /**
     * Starts the launch data fetch with DeepLinkSyncCallback and reports without waiting for it;
     * the reported result depends only on missingPermissions.
     */
    public void finishPermissions() {
        Diag.d("DeepLinkActivity", "finishPermissions");
        Diag.d("DeepLinkActivity", "syncing...");
        ServiceFactory sf = ServiceFactory.getInstance(getApplicationContext());
        LaunchDataFetcher ldf = (LaunchDataFetcher) sf.getService(24);
        ldf.fetchDataForLaunch(new DeepLinkSyncCallback());

        if (missingPermissions.isEmpty()) {
            showResult("Login success", true);
        } else {
            StringBuilder sb = new StringBuilder("Missing Permissions: ");
            // Walks the list from last to first. For example, with Read Phone State denied and
            // then Foreground Location denied, the message is "Missing Permissions: Foreground
            // Location Permission, Read Phone State Permission".
            for (int i = missingPermissions.size()-1; i >= 0 ; i--) {
                sb.append(missingPermissions.get(i));
                if (i != 0) sb.append(", ");
            }
            showResult(sb.toString(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_link_layout);

        Diag.d("DeepLinkActivity", "onCreate");
        handler = new Handler(getMainLooper());

        // Per-run state is reset here so that nothing from an earlier request decides this link's
        // steps.
        locationRequestDenied = false;
        phoneStateRequested = false;
        activityRecognitionRequested = false;
        batteryPromptShown = false;
        missingPermissions.clear();

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();
            String scheme = data.getScheme();

            String dispatch = "app";
            // Only the scheme "app" with the host "app.deep.link" is parsed; any other link leaves
            // linkAction unknown and ends in "The Uri is not valid".
            if (dispatch.equals(scheme) && "app.deep.link".equals(host)) {
                String path = data.getPath();
                String login = "/login";
                String logout = "/logout";
                // The path must equal "/login" or "/logout" exactly. Any other path on this host
                // still reads message and checkPermissions but stays unknown, which makes the link
                // invalid.
                if (login.equals(path)) {
                    this.linkAction = LinkAction.login;
                    this.linkIdentity = data.getQueryParameter("identity");
                    Diag.d("DeepLinkActivity", "Deep Link: login -> " + linkIdentity);
                } else if (logout.equals(path)) {
                    this.linkAction = LinkAction.logout;
                    Diag.d("DeepLinkActivity", "Deep Link: logout");
                }
                this.linkMessage = data.getQueryParameter("message");
                String checkPermissionsString = data.getQueryParameter("checkPermissions");
                // A missing or empty parameter means true; otherwise Boolean.parseBoolean decides,
                // so "TRUE" gives true and "yes" gives false.
                this.checkPermissions = SpannableUtils.isNullOrEmpty(checkPermissionsString) || Boolean.parseBoolean(checkPermissionsString);
            }
        }

        boolean valid = false;
        // A login needs a non-empty identity, a logout is always valid, and unknown stays invalid.
        switch (linkAction) {
            case login:
                valid = linkIdentity != null && !linkIdentity.isEmpty();
                break;
            case logout:
                valid = true;
                break;
        }

        if (valid) {
            switch (linkAction) {
                case login: {
                    if (linkMessage == null) {
                        linkMessage = "Linking " + getString(R.string.app_name);
                    }
                    progressDialog = DialogUtils.createProgressDialogWithMessage(this, "", linkMessage);
                    AccountSettings accountSettings = AccountSettings.getInstance(this);
                    // No stored login leads straight to tryLogin. A different stored username is
                    // logged out first, and tryLogin runs only if that logout succeeds. The same
                    // username is reported as a success without logging in again.
                    if (!accountSettings.hasLoginInfo()) {
                        tryLogin(linkIdentity);
                    } else if (!linkIdentity.equals(accountSettings.getUsername())) {
                        ((BWApplication) getApplication()).logout(success -> {
                            // The other account is signed out first; the link's identity then signs in.
                            if (success) tryLogin(linkIdentity); else showResult("Logout failed", false);
                        });
                    } else {
                        showResult("Login success (Already logged in)", true);
                    }
                    // Each valid branch returns here so that the invalid-link message below runs
                    // only for links that failed the check.
                    return;
                }
                case logout: {
                    if (linkMessage == null) {
                        linkMessage = "Unlinking " + getString(R.string.app_name);
                    }
                    progressDialog = DialogUtils.createProgressDialogWithMessage(this, "", linkMessage);
                    AccountSettings accountSettings = AccountSettings.getInstance(this);
                    // The logout result is handled by DispatchCallback, given 1 and this activity.
                    if (accountSettings.hasLoginInfo()) {
                        ((BWApplication) getApplication()).logout(new DispatchCallback(1, this));
                    } else {
                        showResult("Logout success (Already logged out)", true);
                    }
                    return;
                }
            }
        }

        showResult("The Uri is not valid", false);
    }

    @Override
    public void onDestroy() {
        Diag.d("DeepLinkActivity", "onDestroy");

        locationRequestDenied = false;
        phoneStateRequested = false;
        activityRecognitionRequested = false;
        missingPermissions.clear();

        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Diag.d("DeepLinkActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // These codes match the ones passed by checkPhoneStatePermission (1029),
        // checkLocationPermission (1027 and 1028) and startEngineAndCheckPermissions (1030).
        switch (requestCode) {
            case 1028: {
                // Marked whether or not the permission was granted, so location is not requested
                // again in this run; the chain then moves to the battery step.
                locationRequestDenied = true;
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d("DeepLinkActivity", "Location Permission Background granted");
                } else {
                    Diag.e("DeepLinkActivity", "User failed to grant Background location permission");
                    missingPermissions.add("Background Location Permission");
                }
                checkBatteryOptimisation();
                break;
            }
            case 1027: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d("DeepLinkActivity", "Location Permission Foreground granted");
                    // A granted foreground request loops back into checkLocationPermission, which
                    // checks LocationPermissions.REQUIRED_PERMISSION again and, if it is still
                    // missing, asks for background location now that fine location is granted.
                    checkLocationPermission();
                } else {
                    locationRequestDenied = true;
                    Diag.e("DeepLinkActivity", "User failed to grant Foreground location permission");
                    missingPermissions.add("Foreground Location Permission");
                    checkBatteryOptimisation();
                }
                break;
            }
            case 1029: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d("DeepLinkActivity", "Read phone state Permission granted");
                } else {
                    Diag.e("DeepLinkActivity", "User failed to grant Read phone state permission");
                    missingPermissions.add("Read Phone State Permission");
                }
                // The chain continues to the engine start whether or not the permission was
                // granted.
                startEngineAndCheckPermissions();
                break;
            }
            case 1030: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d("DeepLinkActivity", "Activity Recognition Permission granted");
                } else {
                    Diag.e("DeepLinkActivity", "User failed to grant Activity Recognition permission");
                    missingPermissions.add("Activity Recognition Permission");
                }
                // The chain continues to the location step whether or not the permission was
                // granted.
                checkLocationPermission();
                break;
            }
            // An unknown code is only logged, and the chain stops there.
            default: {
                Diag.e("DeepLinkActivity", "Got unexpected result request code " + requestCode);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Diag.d("DeepLinkActivity", "onResume");
        // batteryPromptShown is set only by checkBatteryOptimisation, so this runs on returning
        // from that prompt. The outcome is only logged and is never added to missingPermissions.
        if (batteryPromptShown) {
            boolean needsBatteryOptimizationRemoval = MonitoringPermissionsActivity.needsBatteryOptimizationRemoval(this);
            if (needsBatteryOptimizationRemoval) {
                Diag.e("DeepLinkActivity", "User failed to grant battery optimisation");
            } else {
                Diag.d("DeepLinkActivity", "Battery optimisation granted");
            }
            finishPermissions();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Diag.d("DeepLinkActivity", "onStart");
    }

    @Override
    public void onStop() {
        Diag.d("DeepLinkActivity", "onStop");
        super.onStop();
    }

    /**
     * Asks once. If MonitoringPermissionsActivity.requestIgnoreBatteryOptimization reports that
     * its intent was taken, finishing waits for onResume; otherwise, and on any later call, it
     * finishes now.
     */
    public void checkBatteryOptimisation() {
        if (!batteryPromptShown) {
            batteryPromptShown = true;
            boolean intentTaken = MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(this);
            if (intentTaken) return;
        }
        finishPermissions();
    }

    public void checkLocationPermission() {
        Diag.d("DeepLinkActivity", "checkLocationPermission");

        boolean locationPermission = ContextCompat.checkSelfPermission(this, LocationPermissions.REQUIRED_PERMISSION) != PackageManager.PERMISSION_GRANTED;
        if (locationPermission) {
            Diag.d("DeepLinkActivity", "checkLocationPermission missing permission");
            if (!locationRequestDenied) {
                // Below Q the coarse and fine pair is requested under 1028, so its result goes
                // through the background branch and ends the location step. From Q on, fine
                // location decides whether the background permission (1028) or the foreground pair
                // (1027) is requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1028);
                } else {
                    boolean granted = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 1028);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1027);
                    }
                }
                return;
            } else {
                Diag.d("DeepLinkActivity", "checkLocationPermission already requested");
            }
        } else {
            Diag.d("DeepLinkActivity", "checkLocationPermission OK");
        }
        checkBatteryOptimisation();
    }

    /**
     * Logs in with the identity and the token from AccountSettings.buildHashToken. A 400 status is
     * treated as an unregistered identity and leads to registerUser with the same token, handled
     * by DeepLinkRegisterCallback. Any other failure reports "Login failed", and success starts
     * the permission chain through checkPhoneStatePermission.
     */
    public void tryLogin(String identity) {
        SigninService service = (SigninService) ServiceFactory.getInstance(getApplicationContext()).getService(23);
        Diag.d("DeepLinkActivity", "Deep Link: trying login...");
        Context applicationContext = getApplicationContext();
        AuthResultHandler<Object> resultHandler = new AuthResultHandler<Object>() {
            @Override
            public void onFailure(ServiceError serviceError) {
                if (serviceError.statusCode == 400) {
                    Diag.d("DeepLinkActivity", "Deep Link: " + identity + " is not registered yet");
                    int initialCount = DeepLinkActivity.initialCount;
                    SigninService signinService = (SigninService) ServiceFactory.getInstance(DeepLinkActivity.this.getApplicationContext()).getService(23);
                    String staticOrgId = AccountSettings.buildHashToken(DeepLinkActivity.this.getApplicationContext(), identity);
                    signinService.registerUser(DeepLinkActivity.this.getApplicationContext(), null, null, null, null, identity, staticOrgId, true, new DeepLinkRegisterCallback(DeepLinkActivity.this, signinService, identity));
                } else {
                    Diag.d("DeepLinkActivity", "Deep Link: unrecoverable error " + serviceError.toString());
                    int initialCount = DeepLinkActivity.initialCount;
                    showResult("Login failed", false);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Diag.d("DeepLinkActivity", "Deep Link: logged in as -> " + identity);
                checkPhoneStatePermission(DeepLinkActivity.this);
            }
        };
        service.loginUser(identity, AccountSettings.buildHashToken(applicationContext, identity), true, new LoginQueryHandler(service, resultHandler));
    }

    public void startEngineAndCheckPermissions() {
        // The delayed post only logs; the engine start below does not wait for it.
        handler.postDelayed(() -> Diag.d("DeepLinkActivity", "Deep Link: starting engine..."), 10);
        BWApplication app = (BWApplication) this.getApplication();
        app.startEngine(true, false, new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.d("DeepLinkActivity", "Deep Link: Engine started");
                // Permission checks run only when the link allows them and the monitoring mode is
                // not UNMONITORED. Otherwise the method goes straight to finishPermissions.
                if (checkPermissions) {
                    BWApplication app = (BWApplication) getApplication();
                    MonitoringModeManager.MonitoringMode mode = app.getMonitoringMode(false);
                    if (mode != MonitoringModeManager.MonitoringMode.UNMONITORED) {
                        Diag.d("DeepLinkActivity", "checkActivityRecognitionPermission");
                        // Activity recognition is checked only on Q and above and is skipped when
                        // FeatureFlags reports the bypass. A missing permission is requested once
                        // with 1030, and that branch then continues with checkLocationPermission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            boolean activityRecognitionPermission = ContextCompat.checkSelfPermission(DeepLinkActivity.this, "android.permission.ACTIVITY_RECOGNITION") != PackageManager.PERMISSION_GRANTED;
                            boolean flagOverride = FeatureFlags.isActivityRecognitionBypassEnabled(DeepLinkActivity.this);
                            if (activityRecognitionPermission && !flagOverride) {
                                Diag.d("DeepLinkActivity", "checkActivityRecognitionPermission missing permission");
                                if (!activityRecognitionRequested) {
                                    activityRecognitionRequested = true;
                                    ActivityCompat.requestPermissions(DeepLinkActivity.this, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, 1030);
                                    return;
                                } else {
                                    Diag.d("DeepLinkActivity", "checkActivityRecognitionPermission already requested");
                                }
                            } else {
                                Diag.d("DeepLinkActivity", "checkActivityRecognitionPermission OK (bypass: " + flagOverride + ")");
                            }
                        }
                        checkLocationPermission();
                    } else {
                        finishPermissions();
                    }
                } else {
                    finishPermissions();
                }
            }

            @Override
            public void OnFail(int i, String s) {
                // An engine failure ends the link with a failure result, and no permission steps
                // run.
                Diag.d("DeepLinkActivity", "Failed to start the Engine");
                int initialCount = DeepLinkActivity.initialCount;
                showResult("Engine failed to start", false);
            }
        });
    }
}
