/*
 * Splash screen that shows a logo loaded from a URL and, on every resume, walks a gate. Google
 * Play services must be available first, then stored login info decides between starting the
 * engine and posting a navigation runnable. Before starting the engine it may ask for
 * READ_PHONE_STATE once per start, when the "read.phone.state.permission.request" flag is on.
 * onStart sets isAlive and clears the request flags, and onDestroy clears isAlive; isAlive gates
 * every runnable this class posts to the UI thread.
 */
package com.talvolia.activities;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.GoogleApiAvailability;
import app.callbacks.BaseActivity;
import app.callbacks.LauncherEngineStartListener;
import app.callbacks.LauncherNavigationRunnable;
import app.callbacks.LauncherStartupRunnable;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.AccountSettings;
import app.util.FlagStore;
import util.PermissionChecks;
import app.util.TypefaceCache;

import com.talvolia.common.BWApplication;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.mivaren.context.Diag;

/**
 * Handles Launcher screen.
 */
public class LauncherActivity extends FragmentActivity {
    /**
     * Request code passed to getErrorDialog when Play services are unavailable.
     */
    public static final int defaultCode = 0;

    private static final String TAG = "LauncherActivity";

    //region Life Cycle

    public boolean readPhoneStateRequested;
    public boolean activityRecognitionRequested;
    /**
     * Cleared in onStart and set to true by onRequestPermissionsResult.
     */
    public boolean locationPermissionDenied;
    public boolean backgroundLocationRequested;
    /**
     * Theme service; onCreate fetches it only while it is still null, then reads its logoUrl.
     */
    public ThemeStyler settings;
    /**
     * True from onStart until onDestroy; navigation and startup runnables are posted only while it
     * is true.
     */
    public boolean isAlive = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Diag.d(TAG, "onCreate");

        setContentView(R.layout.launcher_layout);


        ImageView image = findViewById(R.id.id_logo);


        Picasso picasso = Picasso.get();

        if (settings == null) {
            settings = (ThemeStyler) ServiceFactory.getInstance(getApplicationContext()).getService(29);
        }

        // Picasso shows the bundled logo drawable until the image at logoUrl has loaded.
        picasso.load(settings.logoUrl).placeholder(R.drawable.logo).into(image);

        Typeface customTypeface = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");
        TextView tv = (TextView) findViewById(R.id.id_text_view);
        tv.setTypeface(customTypeface);

        tv.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        // Styles the status bar from the root layout and status-bar views, so both ids must exist
        // in launcher_layout.
        BaseActivity.applyStatusBarStyle(getWindow(),
                findViewById(R.id.root_layout),
                findViewById(R.id.activity_status_bar));
    }

    @Override
    public final void onDestroy() {
        isAlive = false;
        Diag.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Diag.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each outcome is only logged; the flow goes on in onResume, which runs again once the
        // permission dialog closes and then finds readPhoneStateRequested already set.
        switch (requestCode) {
            case 1027: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d(TAG, "Location Permission Foreground granted");
                } else {
                    locationPermissionDenied = true;
                    Diag.e(TAG, "User failed to grant Foreground location permission");
                }
                break;
            }
            case 1028: {
                locationPermissionDenied = true;
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d(TAG, "Location Permission Background granted");
                } else {
                    Diag.e(TAG, "User failed to grant Background location permission");
                }
                break;
            }

            case 1029: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d(TAG, "Read phone state Permission granted");
                } else {
                    Diag.e(TAG, "User failed to grant Read phone state permission");
                }
                break;
            }
            case 1030: {
                if (PermissionChecks.isGranted(permissions, grantResults)) {
                    Diag.d(TAG, "Activity Recognition Permission granted");
                } else {
                    Diag.e(TAG, "User failed to grant Activity Recognition permission");
                }
                break;
            }
            default: {
                // Any other code is only logged.
                Diag.e(TAG, "Got unexpected result request code " + requestCode);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        Diag.d(TAG, "onResume");

        Diag.d(TAG, "checkGoogleApi");
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

        // 0 means Play services are available
        if (resultCode != 0) {
            Diag.d(TAG, "checkGoogleApi KO: " + String.valueOf(resultCode));


            // A failure to build or show the error dialog is logged. Either way this resume goes
            // no further, and the gate is tried again on the next onResume.
            try {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, resultCode, defaultCode, null);
                dialog.show();
            } catch (Exception ex) {
                Diag.e(TAG, "getErrorDialog failed", ex);
            }
        } else {
            Diag.d(TAG, "checkGoogleApi OK");

            Diag.d(TAG, "checkRegistration");

            // Without stored login info the user is sent on through LauncherNavigationRunnable
            // instead of the engine being started.
            if (AccountSettings.getInstance(this).hasLoginInfo()) {

                Diag.d(TAG, "checkRegistration OK");

                // ask permission
                Diag.d(TAG, "checkReadPhoneStatePermission");

                // The flag defaults to false, so with no stored value the phone-state step is
                // skipped.
                boolean readPhoneStateRequired = FlagStore.getBoolean(this, "read.phone.state.permission.request", false);

                if (readPhoneStateRequired) {
                    boolean readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

                    if (!readPhoneStatePermission) {
                        Diag.d(TAG, "checkReadPhoneStatePermission not granted");

                        // Asks only once per start: after the dialog closes the activity resumes
                        // with the flag set, and that pass falls through to startEngine whether or
                        // not access was granted.
                        if (!readPhoneStateRequested) {
                            readPhoneStateRequested = true;
                            // Request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    1029);
                            // Returning here holds back the engine start until the resume that
                            // follows the dialog.
                            return;
                        } else {
                            Diag.d(TAG, "checkReadPhoneStatePermission already requested");
                        }
                    } else {
                        Diag.d(TAG, "checkReadPhoneStatePermission granted");
                    }
                } else {
                    Diag.d(TAG, "checkReadPhoneStatePermission not needed");
                }

                Diag.d(TAG, "startEngine");

                ((BWApplication) getApplication()).startEngine(true, false, new LauncherEngineStartListener(this));
            } else {

                Diag.d(TAG, "checkRegistration loginUser");

                // Skipped once onDestroy has cleared isAlive, so nothing is posted for a destroyed
                // screen.
                if (isAlive) {
                    runOnUiThread(new LauncherNavigationRunnable(this, 0));
                }
            }

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Diag.d(TAG, "onStart");

        // Clearing the flags on each start lets the next onResume request READ_PHONE_STATE again
        // if it is still missing.
        isAlive = true;
        locationPermissionDenied = false;
        readPhoneStateRequested = false;
        activityRecognitionRequested = false;
        backgroundLocationRequested = false;
    }

    @Override
    public final void onStop() {
        Diag.d(TAG, "onStop");
        super.onStop();
    }

    //endregion

    //region Public Methods

    /**
     * Opens the specified Activity but ignores any exception
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        // A failure to launch is only logged, so the caller sees no exception and the target
        // activity does not open.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            Diag.e(TAG, "startActivityForResult exception: " + ex.toString());
        }
    }
    //endregion

    //region Navigation

    /**
     * Presents the tabs screen while this activity is alive.
     */
    public final void presentTabsActivity() {
        Diag.d(TAG, "presentTabsActivity " + (isAlive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));
        // Posts LauncherStartupRunnable only while isAlive is true; otherwise the call only logs.
        if (isAlive) {
            runOnUiThread(new LauncherStartupRunnable(this, 2));
        }
    }
    //endregion
}
