/*
 * Builds a read-only diagnostics screen listing the signed-in user, source-control and build
 * identifiers, app runtime state, device details, and two actions that crash the app on purpose.
 * The scrolling panel is filled only when the base activity reports that services are ready. Each
 * section is a sub-header followed by text rows separated by dividers. Action rows report taps
 * back through onItemClick with their numeric id, which picks either a Java exception or the
 * engine's native crash. Leaving through the header's back control plays a slide transition.
 */
package com.talvolia.debug.profile;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.EngineManager;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.util.AccountSettings;
import app.util.FeatureFlags;
import app.util.FlagStore;
import app.util.MonitoringModeManager;
import app.util.ScreenCallbacks;

import rows.InfoRowFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DebugInfoActivity extends BaseActivity implements ScreenCallbacks {

    /**
     * Pattern gives weekday, day, short month, four-digit year and 24-hour time; Locale.US keeps
     * month and weekday names in English whatever the device language is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE, d MMM yyyy HH:mm:ss", Locale.US );

    /**
     * The ids match the ones given to InfoRowFactory.actionRow in the CRASH section. Id 0 throws
     * an uncaught RuntimeException on the calling thread, id 1 hands off to the engine's
     * SimulateCrash, and any other id does nothing.
     */
    @Override
    public final void onItemClick(int id) {
        if (id == 0) {
            throw new RuntimeException("Firebase Java crash test!");
        }
        else if (id == 1) {
            EngineManager.SimulateCrash();
        }
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
        // Set right after the back navigation so that it applies to this activity's exit
        // transition and not to a later one.
        overridePendingTransition (R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {

    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {

        Context context = getApplicationContext();

        // Both panels are cleared before rows are added, so a repeated services-ready callback
        // rebuilds the screen instead of appending a second copy of every row.
        clearTopPanel();
        addTopFragment( HeaderFragment.newInstance(0, "Profile", true) );

        clearScrollablePanel();
        AccountSettings userSettings = AccountSettings.getInstance( context );
        // Reused: it holds the raw default api key first and the device UUID later.
        String tmp;

        // user
        addScrollableFragment( SubHeaderFragment.createWithBackground( "USER" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "FullName: " + userSettings.getFirstName() + " " + userSettings.getLastName() ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "UserName: " + userSettings.getUsername() ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "ConsumerId: " + userSettings.getConsumerId() ) );
        addScrollableFragment( new DividerFragment() );

        // git
        addScrollableFragment( SubHeaderFragment.createWithBackground( "GIT" ) );
        addScrollableFragment( new DividerFragment() );
        // Branch and hash are fixed literals in this source, not read at runtime, so they change
        // only when this text is edited.
        addScrollableFragment( InfoRowFactory.textRow( "Branch: release/Android-Contoso-prod-21.0.23042802.337" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "BranchHash: 97904fd1f" ) );
        addScrollableFragment( new DividerFragment() );

        // app
        addScrollableFragment( SubHeaderFragment.createWithBackground( "APP" ) );
        addScrollableFragment( new DividerFragment() );
        // startTime is passed to Date as milliseconds since the epoch and shown with the shared
        // pattern above.
        addScrollableFragment( InfoRowFactory.textRow( "RunningSince: " + dateFormat.format( new Date( getBWApplication().startTime ) ) ) );
        addScrollableFragment( new DividerFragment() );
        // Reads the apiKey field directly while holding the settings object's monitor; the row
        // after it shows what getApiKey() returns, so the stored field and the getter result both
        // appear.
        synchronized (userSettings) {
            tmp = userSettings.apiKey;
        }
        addScrollableFragment( InfoRowFactory.textRow( "Default ApiKey: " + tmp ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "ApiKey: " + userSettings.getApiKey() ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "CloudArea: " + userSettings.getCloudArea() ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "MultiTenant: " + FeatureFlags.isMultiTenantEnabled( context ) ) );
        addScrollableFragment( new DividerFragment() );
        // Shows false when the "debug.enable" flag has never been stored.
        addScrollableFragment( InfoRowFactory.textRow( "DebugEnable: " + FlagStore.getBoolean( context, "debug.enable", false ) ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "Monitoring: ".concat( MonitoringModeManager.getModeName( context ) ) ) );
        addScrollableFragment( new DividerFragment() );
        // Shows the number of entries in the list that ActiveManualDrives returns, not their
        // contents.
        addScrollableFragment( InfoRowFactory.textRow( "Active monitoring: " + ActivityManager.ActiveManualDrives().size() ) );
        addScrollableFragment( new DividerFragment() );

        // build
        addScrollableFragment( SubHeaderFragment.createWithBackground( "BUILD" ));
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "AppName: " + getResources().getString(R.string.app_name) ) );
        addScrollableFragment( new DividerFragment() );
        // These build identifiers are literals, not read from the package at runtime.
        addScrollableFragment( InfoRowFactory.textRow( "AppId: com.northwind.fleet" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "AppVersion: 21.0.23042802.337.337" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "SdkVersion: 21.0.23042802" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "Flavor: northwindProd" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "BuildType: release" ) );
        addScrollableFragment( new DividerFragment() );

        // device
        tmp = Settings.Secure.getString( this.getContentResolver(), Settings.Secure.ANDROID_ID );
        try {
            // nameUUIDFromBytes hashes the UTF-8 bytes into a name-based version 3 UUID. The same
            // ID always yields the same UUID, which is then upper-cased for display.
            tmp = UUID.nameUUIDFromBytes( tmp.getBytes( "utf8" ) ).toString().toUpperCase();
        } catch (java.io.UnsupportedEncodingException ex) {
            ex.toString();
            // getBytes(String) declares this checked exception, so a handler is required; on
            // failure the row shows the label with nothing after it.
            tmp = "";
        }
        addScrollableFragment( SubHeaderFragment.createWithBackground( "DEVICE" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "UUID: " + tmp ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "Manufacturer: " + Build.MANUFACTURER ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "Model: " + Build.MODEL ) );
        addScrollableFragment( new DividerFragment() );

        addScrollableFragment( InfoRowFactory.textRow( "AndroidRelease: " + Build.VERSION.RELEASE ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.textRow( "AndroidSDK: " + Build.VERSION.SDK_INT ) );
        addScrollableFragment( new DividerFragment() );

        // crash
        addScrollableFragment( SubHeaderFragment.createWithBackground( "CRASH" ) );
        // Ids 0 and 1 must stay in step with the branches in onItemClick, or a tap does nothing.
        addScrollableFragment( InfoRowFactory.actionRow( 0,"SIMULATE A JAVA CRASH" ) );
        addScrollableFragment( new DividerFragment() );
        addScrollableFragment( InfoRowFactory.actionRow( 1,"SIMULATE A C++ CRASH" ) );
        addScrollableFragment( new DividerFragment() );

        // An empty-titled sub-header closes the list after the last divider.
        addScrollableFragment( SubHeaderFragment.createWithBackground( "" ) );
    }

}
