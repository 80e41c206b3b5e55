/*
 * Hosts a shared layout of top, scrollable, middle, bottom and fullscreen panels into which
 * subclasses add fragments. It also keeps the lifecycle flags that gate that work. onCreate finds
 * the panels, styles the status bar and hands the ServiceFactory to onServicesReady. Fragment
 * commits made while paused are dropped, and onResumeFragments calls onServicesReady a second time
 * instead. The created flag gates every runnable posted through runOnUiThreadIfCreated. On first
 * resume the activity observes device-capability changes to show warnings, and sign-in results to
 * choose between the re-login screen and a background session reset.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.talvolia.activities.ReLoginActivity;
import com.talvolia.common.BWApplication;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.DeviceCapability;

import app.fleet2.ChatService;
import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;

import app.ui.BaseFragment;
import app.ui.HeaderFragment;
import app.ui.WorkHoursFragment;

import app.util.AccountSettings;
import app.util.DialogUtils;
import app.util.NavSection;
import app.util.SpannableUtils;

/**
 * Base activity providing layout panels, session helpers, dialog management, and shared lifecycle logic.
 */
public abstract class BaseActivity extends FragmentActivity {

    public static final int DEFAULT_STATE_CODE = 0;

    public RelativeLayout rootLayout;
    public LinearLayout topPanel;
    public LinearLayout scrollPanel;
    public LinearLayout middlePanel;
    public LinearLayout bottomPanel;
    public LinearLayout fullscreenPanel;
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * True from onCreate, just before onServicesReady, until onDestroy; while false,
     * runOnUiThreadIfCreated drops its runnable without running it.
     */
    public boolean created = false;
    /**
     * Set in onPause and cleared in onResumeFragments; while true, commitFragment skips the
     * transaction.
     */
    public boolean paused = false;
    /**
     * Records that a commit was skipped while paused, so onResumeFragments runs onServicesReady
     * again.
     */
    public boolean pendingRefresh = false;
    /** Read by InfoItemUpdateTask: while set, info items are greyed out and not clickable. */
    public boolean readOnly = false;

    public NavSection activityState;

    /** Set once the observers of onPostResume are registered; they stay bound to this activity. */
    private boolean resumeObserversAdded = false;

    /**
     * Every instance starts with activityState set to NavSection.UNDEFINED.
     */
    public BaseActivity() {
        NavSection section = NavSection.UNDEFINED;
        this.activityState = section;
    }

    /**
     * Lets the window draw under the system bars, makes the status bar transparent, and paints the
     * navigation bar and the given status-bar view with the primaryColor of the ThemeStyler from
     * service 29. Does nothing when root or statusBar is null; window must not be null.
     */
    public static void applyStatusBarStyle(Window window, View root, View statusBar) {
        if (root == null || statusBar == null) {
            return;
        }
        // Window.setDecorFitsSystemWindows exists only from API 30, so older versions go through
        // WindowCompat.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        } else {
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        Context ctx = window.getContext();
        ServiceFactory sf = ServiceFactory.getInstance(ctx);
        ThemeStyler settings = (ThemeStyler) sf.getService(29);
        int clear = androidx.core.content.ContextCompat.getColor(window.getContext(), R.color.clear);
        window.setStatusBarColor(clear);
        window.setNavigationBarColor(settings.primaryColor);
        statusBar.setBackgroundColor(settings.primaryColor);
        // The status bar view is sized to the top inset that the window no longer fits.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            statusBar.getLayoutParams().height = insets.getSystemWindowInsetTop();
            statusBar.requestLayout();
            return insets;
        });
    }

    /**
     * Recreates the activity on the UI thread; if the activity is not created or is already
     * destroyed, nothing happens.
     */
    public static void postRecreate(BaseActivity activity) {
        activity.runOnUiThreadIfCreated(activity::recreate);
    }

    public final void addScrollableFragment(Fragment fragment) {
        int id = scrollPanel.getId();
        commitFragment(id, fragment, null);
    }

    /**
     * A HeaderFragment gets the fixed tag so the fragment manager can find it by tag later; other
     * top fragments are added without a tag.
     */
    public final void addTopFragment(BaseFragment fragment) {
        if (fragment instanceof HeaderFragment) {
            int id = topPanel.getId();
            commitFragment(id, fragment, "TTFragmentActivityHeaderTag");
        } else {
            int id = topPanel.getId();
            commitFragment(id, fragment, null);
        }
    }

    /**
     * Adds the fragment to the given container and runs the transaction at once with
     * executePendingTransactions, so the fragment is attached when this returns. While paused the
     * fragment is discarded, not queued, and only pendingRefresh records that content is missing.
     */
    public final void commitFragment(int containerId, Fragment fragment, String tag) {
        boolean isPaused = this.paused;
        if (!isPaused) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.add(containerId, fragment, tag);
            tx.commit();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            // Defer until fragments resume.
            this.pendingRefresh = true;
        }
    }

    /**
     * Returns early when no view has focus, because the window token comes from the focused view.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
        // Also changes the window soft input mode, and that setting stays in effect after this
        // call.
        getWindow().setSoftInputMode(2);
    }

    /**
     * Cancels any open dialog and clears the field, so the next showLoadingDialog builds a new
     * one; with no dialog the field just stays null.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
    }

    /**
     * Each getter below fetches one service from the ServiceFactory by a fixed number and casts
     * it; if the factory returns another type for that number, the cast throws ClassCastException.
     */
    public final ChatService getSessionManager() {
        ServiceFactory sf = getServices();
        return (ChatService) sf.getService(26);
    }

    public final JobListManager getTripManager() {
        ServiceFactory sf = getServices();
        return (JobListManager) sf.getService(31);
    }

    public final OrganizationService getTokenStore() {
        ServiceFactory sf = getServices();
        return (OrganizationService) sf.getService(2);
    }

    public final SigninService getRouteService() {
        ServiceFactory sf = getServices();
        return (SigninService) sf.getService(23);
    }

    public final BWApplication getBWApplication() {
        return (BWApplication) super.getApplication();
    }

    public final ServiceFactory getServices() {
        // The factory is looked up with the application context, not with the activity itself.
        Context ctx = getApplicationContext();
        return ServiceFactory.getInstance(ctx);
    }

    public final ThemeStyler getAppSettings() {
        ServiceFactory sf = getServices();
        return (ThemeStyler) sf.getService(29);
    }

    /**
     * Hides, rather than adds, the given fragment and executes the transaction at once; unlike
     * commitFragment it does not check paused.
     */
    public final void attachFragment(WorkHoursFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.hide(fragment);
        tx.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    public final void startReLogin(int errorCode, String errorMsg) {
        // Called on ReLoginActivity itself it does nothing, so a sign-in failure seen there does
        // not start the screen again.
        if (this instanceof ReLoginActivity) {
            return;
        }
        Intent intent = new Intent(this, ReLoginActivity.class);
        intent.setFlags(268468224);
        // The state ordinal and message travel as the KeyErrorCode and KeyErrorMessage extras; the
        // current activity is finished after the start.
        intent.putExtra("KeyErrorCode", errorCode);
        intent.putExtra("KeyErrorMessage", errorMsg);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        finish();
    }

    public final void clearBottomPanel() {
        // The clear methods only remove the panel's child views; they run no fragment transaction.
        bottomPanel.removeAllViews();
    }

    public final void clearMiddlePanel() {
        middlePanel.removeAllViews();
    }

    public final void clearScrollablePanel() {
        scrollPanel.removeAllViews();
    }

    /** Runs the fragment transactions still pending for the scrollable panel. */
    public final void commitScrollablePanel() {
        getSupportFragmentManager().executePendingTransactions();
    }

    public final void clearTopPanel() {
        topPanel.removeAllViews();
    }

    public final void runOnUiThreadIfCreated(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; while created is false the task is dropped.
        boolean isCreated = this.created;
        if (isCreated) {
            super.runOnUiThread(runnable);
        }
    }

    public final void showLoadingDialog() {
        // Builds the progress dialog only when none is held, so repeated calls keep a single
        // dialog until dismissDialog.
        androidx.appcompat.app.AlertDialog dlg = dialog;
        if (dlg == null) {
            Context ctx = this;
            dialog = DialogUtils.createProgressDialog(ctx, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(new Bundle());
        setContentView(R.layout.tt_fragment_activity);
        // Every panel id must exist in tt_fragment_activity, or the matching field stays null and
        // the add and clear methods throw.
        rootLayout = (RelativeLayout) findViewById(R.id.tl_fragment_activity_root);
        LinearLayout topPanelView = (LinearLayout) findViewById(R.id.tl_fragment_activity_top);
        topPanel = topPanelView;
        scrollPanel = (LinearLayout) findViewById(R.id.tl_scrollable_linear_layout);
        middlePanel = (LinearLayout) findViewById(R.id.tl_fragment_activity_middle);
        bottomPanel = (LinearLayout) findViewById(R.id.tl_fragment_activity_bottom);
        fullscreenPanel = (LinearLayout) findViewById(R.id.tl_fragment_activity_fullscreen);
        Window window = getWindow();
        View root = rootLayout;
        View statusBar = findViewById(R.id.activity_status_bar);
        applyStatusBarStyle(window, root, statusBar);
        Context ctx = getApplicationContext();
        ServiceFactory sf = ServiceFactory.getInstance(ctx);
        // created is set before onServicesReady so that work posted from inside it through
        // runOnUiThreadIfCreated is not dropped.
        created = true;
        onServicesReady(sf);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so runnables posted from this point on are dropped.
        created = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        hideKeyboard();
        // From here on, commitFragment defers until onResumeFragments clears the flag.
        paused = true;
        super.onPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Later resumes return here, so each observer is registered once per instance and not once
        // per resume.
        if (resumeObserversAdded) {
            return;
        }
        resumeObserversAdded = true;
        ((BWApplication) getApplication()).deviceCapabilityData
                .observe(this, new Observer() {
                    @Override
                    public final void onChanged(Object value) {
                        DeviceCapability cap = (DeviceCapability) value;
                        boolean gps = cap.locationPermissionGranted;
                        // With location permission granted and GPS disabled, gpsOff is false and
                        // the GPS warning shows whatever the power-saving state. In every other
                        // case the only possible warning is the power-saving one, shown only when
                        // power saving is on. For example, permission granted with GPS enabled and
                        // power saving on gives the power-saving warning.
                        boolean gpsOff = !gps || cap.gpsEnabled;
                        boolean batSaver = cap.powerSavingEnabled;
                        Context ctx = BaseActivity.this;
                        if (gpsOff) {
                            if (!batSaver) {
                                return;
                            }
                            String s = ctx.getResources().getString(R.string.warning);
                            String s1 = ctx.getResources().getString(R.string.power_saving_enable_text);
                            DialogUtils.showMessageDialog(ctx, s, s1, null);
                        } else {
                            String s = ctx.getResources().getString(R.string.warning);
                            String s1 = ctx.getResources().getString(R.string.gps_disable_text);
                            DialogUtils.showMessageDialog(ctx, s, s1, null);
                        }
                    }
                });
        ((BWApplication) getApplication()).authResultData
                .observe(this, new Owner(BaseActivity.this) {
                    @Override
                    public final void onChanged(Object value) {
                        // The state decides between the ReLoginActivity screen and a background
                        // session reset or refresh behind the loading dialog; unlisted states are
                        // ignored. Here this is the Owner, which the reload callbacks receive to
                        // reach the activity.
                        AuthenticationResult result = (AuthenticationResult) value;
                        BaseActivity activity = BaseActivity.this;
                        Context ctx = activity.getApplicationContext();
                        AccountSettings settings = AccountSettings.getInstance(ctx);
                        switch (result.state) {
                            // An expired password sends plain-username accounts to re-login; every
                            // other account resets the session.
                            case pwd_expired:
                                if (settings.isPlainUsername()) {
                                    activity.startReLogin(result.state.ordinal(), result.message);
                                    break;
                                }
                                activity.showLoadingDialog();
                                activity.getBWApplication().resetSession(new ReloadAfterLoginCallback(this, 0));
                                break;
                            // For invalid credentials the account kinds are checked in order.
                            // Drive logging refreshes the login, a UUID username repeats the UUID
                            // sign-in, an anonymous account resets the session, and any other
                            // account goes to re-login.
                            case invalid_credentials:
                                if (settings.isDriveLogging()) {
                                    activity.showLoadingDialog();
                                    activity.getBWApplication().refreshLogin(new LoginCompletionListener(this));
                                    break;
                                }
                                if (settings.isUuidUsername()) {
                                    activity.showLoadingDialog();
                                    activity.getBWApplication().refreshUuidLogin(
                                            new ReloadAfterLoginCompletionListener(this));
                                    break;
                                }
                                if (settings.isAnonymous()) {
                                    activity.showLoadingDialog();
                                    activity.getBWApplication().resetSession(new ReloadAfterSyncCallback(this, 0));
                                    break;
                                }
                                activity.startReLogin(result.state.ordinal(), result.message);
                                break;
                            case sso_error:
                                // An SSO failure goes to re-login only for a plain username that
                                // holds a non-empty SSO token; every other account resets the
                                // session.
                                if (settings.isPlainUsername()
                                        && !SpannableUtils.isNullOrEmpty(settings.getSsoToken())) {
                                    activity.startReLogin(result.state.ordinal(), result.message);
                                    break;
                                }
                                activity.showLoadingDialog();
                                activity.getBWApplication().resetSession(new ReloadAfterLoginCallback(this, 1));
                                break;
                            case user_disabled:
                                // A disabled user always gets a session reset, whatever the
                                // account kind.
                                activity.showLoadingDialog();
                                activity.getBWApplication().resetSession(new ReloadAfterSyncCallback(this, 1));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Observes sign-in results; the reload callbacks reach the activity through it.
     */
    public abstract static class Owner implements Observer {
        /**
         * Set at construction and read by the reload callbacks built inside the sign-in observer.
         */
        public final BaseActivity activity;

        public Owner(BaseActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // paused is cleared before onServicesReady runs, so commits made inside it go through
        // instead of deferring again; pendingRefresh is cleared only afterwards.
        paused = false;
        if (pendingRefresh) {
            Context ctx = getApplicationContext();
            onServicesReady(ServiceFactory.getInstance(ctx));
            pendingRefresh = false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The keyboard is hidden on stop as well as on pause.
        hideKeyboard();
        super.onStop();
    }

    public void openSoftKeyboard(View view) {
        // The view is focused first, because the input method shows only for the focused view.
        view.requestFocus();
        ((InputMethodManager) getSystemService("input_method"))
                .showSoftInput(view, 1);
    }

    public final void addBottomFragment(BaseFragment fragment) {
        int id = bottomPanel.getId();
        commitFragment(id, fragment, null);
    }

    public final void addMiddleFragment(BaseFragment fragment) {
        int id = middlePanel.getId();
        commitFragment(id, fragment, null);
    }

    /**
     * Called from onCreate, and again from onResumeFragments after a commit was skipped while
     * paused, so implementations must cope with running more than once on the same instance.
     */
    public abstract void onServicesReady(ServiceFactory services);

    public abstract void onHeaderBack();

    public abstract void onLoadData();
}
