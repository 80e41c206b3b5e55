/*
 * Drives sign-in, sign-up, password reset, re-login, device sign-in, deep links, Microsoft sign-in
 * and refused terms through the real login screens under Robolectric. Before each test a
 * SigninServer on port 443 serves two workspaces that hold the same account, so signing in with it
 * lists two workspaces; tearDown stops the server. Helpers type into and tap views by id, idling
 * the main looper after each tap, and find the workspace dialog under the latest screen fragment.
 * They also lay out the dialog's list so a row can be tapped, and return the top dialog's visible
 * button or null so that until() can poll for it. Outcomes are read from the next started activity
 * and the AccountSettings singleton.
 */
package com.talvolia.activities;

import static app.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.SignedIn;
import app.auth.msal.MsalAuthenticationManager;
import app.ui.WorkspaceSelectFragment;
import app.util.AccountSettings;
import signin.SigninServer;

/** The sign-in jobs, driven through the app's screens against the sign-in server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private SigninServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Both workspaces hold the same email and password, which gives a single account two
        // workspaces to choose from.
        server = SigninServer.start(443);
        server.addWorkspace(new SigninServer.Workspace(1, "fleet-app-key", "Fleet", AuthenticationHelpers.HOST_PRD_US, "FLEET-TOKEN", new JSONObject()));
        server.addWorkspace(new SigninServer.Workspace(2, "depot-key", "Depot", AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
        server.addAccount("fleet-app-key", "ann@fleet.test", "secret1", "Ann", "Lee");
        server.addAccount("depot-key", "ann@fleet.test", "secret1", "Ann", "Lee");
        // The app comes from SignedIn.app() rather than start(), so tests begin with no one signed
        // in.
        app = SignedIn.app();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // assertTrue fails the test when the tap runs no click listener, for example on a missing
        // listener.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SignUpOrLoginActivity welcome() {
        return Robolectric.buildActivity(SignUpOrLoginActivity.class).setup().get();
    }

    /** The workspace dialog that the login screen (the last screen added) opened. */
    private static WorkspaceSelectFragment workspaces(FragmentActivity activity) {
        // The login screen must be the last fragment added; the workspace dialog lives in its
        // child manager under the tag.
        java.util.List<androidx.fragment.app.Fragment> screens = activity.getSupportFragmentManager().getFragments();
        return (WorkspaceSelectFragment) screens.get(screens.size() - 1)
                .getChildFragmentManager().findFragmentByTag("WorkspaceFragmentTag");
    }

    /** Waits for the two workspaces of the account to be listed and taps the one at position. */
    private static void pick(FragmentActivity activity, int position) throws InterruptedException {
        // workspaces() is called afresh on each poll because the dialog may not exist yet.
        until(() -> workspaces(activity) != null
                && workspaces(activity).recyclerView.getAdapter().getItemCount() == 2);
        RecyclerView list = workspaces(activity).recyclerView;
        // The list gets no layout pass in a test, so it is laid out at 400 by 400 pixels to create
        // view holders for the rows.
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 400, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button of the dialog on top, if it shows one. */
    private static View button(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null unless the latest dialog is a showing AlertDialog with that button
        // visible, so until() can wait for a button to appear.
        View button = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getButton(which) : null;
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
    }

    @Test
    public void logInPicksOneOfSeveralWorkspacesAcceptsTheTermsAndOpensTheLauncher() throws Exception {
        // The multi-tenant flag is on, so the account's two workspaces are offered as choices.
        SignedIn.flag("multi.tenant.enable", true);
        SignUpOrLoginActivity activity = welcome();
        click(activity, R.id.already_have_an_account);
        type(activity, R.id.username_edit_text, "ann@fleet.test");
        type(activity, R.id.password_edit_text, "abc");
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled()); // too short a password
        type(activity, R.id.password_edit_text, "secret1");
        click(activity, R.id.sign_in_button);

        pick(activity, 1); // "Depot"
        // the terms of the chosen workspace, accepted
        until(() -> button(DialogInterface.BUTTON_POSITIVE) != null);
        button(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = SignedIn.nextScreen();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        AccountSettings session = AccountSettings.getInstance(app);
        // The chosen workspace's key and the email become the stored session.
        assertEquals("depot-key", session.getApkVersion());
        assertEquals("ann@fleet.test", session.getUsername());
    }

    @Test
    public void signUpRegistersTheAccountAndOpensTheLauncher() throws Exception {
        SignUpOrLoginActivity activity = welcome();
        click(activity, R.id.get_Started_now_button);
        type(activity, R.id.edit_text_signup_firstname, "Bo");
        type(activity, R.id.edit_text_signup_lastname, "Ray");
        type(activity, R.id.email_edit_text, "bo@fleet.test");
        type(activity, R.id.password_edit_text, "secret2");
        type(activity, R.id.confirm_password_edit_text, "secret3");
        assertFalse(activity.findViewById(R.id.signup_button).isEnabled()); // passwords differ
        type(activity, R.id.confirm_password_edit_text, "secret2");
        click(activity, R.id.signup_button);

        Intent next = SignedIn.nextScreen();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        AccountSettings session = AccountSettings.getInstance(app);
        assertEquals("bo@fleet.test", session.getUsername());
        assertEquals("Bo", session.getFirstName());
        // The new account ends in the fleet-app-key workspace, with the typed names stored.
        assertEquals("fleet-app-key", session.getApkVersion());
    }

    @Test
    public void resetPasswordSendsTheRequestForAValidEmailOnly() throws Exception {
        SignUpOrLoginActivity activity = welcome();
        click(activity, R.id.already_have_an_account);
        click(activity, R.id.forgot_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView email = dialog.findViewById(R.id.email_address);
        // An incomplete address sets invalid_email on the field and sends nothing.
        email.setText("ann@");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.invalid_email), String.valueOf(email.getError()));
        email.setText("ann@fleet.test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server records each reset request, so the test waits for one to arrive.
        until(() -> !server.passwordResets.isEmpty());
        assertEquals("ann@fleet.test", server.passwordResets.get(0));
    }

    @Test
    public void reLoginAfterAnAuthFailureChecksTheNewPasswordWithTheServer() throws Exception {
        AccountSettings session = AccountSettings.getInstance(app);
        session.setUsername("ann@fleet.test");
        session.setPassword("old-secret");
        // Posting invalid_credentials to the app's auth results sends the welcome screen to
        // ReLoginActivity, with the stored username filled in.
        welcome();
        ((com.talvolia.common.BWApplication) app).authResultData.postValue(new com.mivaren.auth.AuthenticationResult(
                com.mivaren.auth.AuthenticationResult.State.invalid_credentials, "Password changed"));
        Intent next = SignedIn.nextScreen();
        assertEquals(ReLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity relogin = SignedIn.open(next);
        assertEquals("ann@fleet.test", ((TextView) relogin.findViewById(R.id.username_edit_text)).getText().toString());

        button(DialogInterface.BUTTON_POSITIVE).performClick(); // the failure, read

        type(relogin, R.id.password_edit_text, "wrong-secret");
        click(relogin, R.id.sign_in_button);
        until(() -> button(DialogInterface.BUTTON_POSITIVE) != null);
        // A wrong password leaves the stored password unchanged and shows an error dialog, which
        // is then dismissed.
        assertEquals("old-secret", session.getPassword());
        button(DialogInterface.BUTTON_POSITIVE).performClick();

        type(relogin, R.id.password_edit_text, "secret1");
        click(relogin, R.id.sign_in_button);
        // The stored password is replaced as soon as the server accepts it, before a workspace is
        // chosen.
        until(() -> "secret1".equals(session.getPassword()));
        pick((FragmentActivity) relogin, 0); // "Fleet"
        assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        assertEquals("fleet-app-key", session.getApkVersion());
    }

    @Test
    public void aDriveLoggingAccountThatCanNoLongerSignInIsNotLeftBehindTheLoadingDialog() throws Exception {
        AccountSettings session = AccountSettings.getInstance(app);
        session.setUsername("ann@fleet.test");
        session.setPassword("old-secret");
        // With driveLogging on, the auth failure makes the screen try signing in again behind a
        // loading dialog.
        session.driveLogging = true;
        SignUpOrLoginActivity screen = welcome();
        ((com.talvolia.common.BWApplication) app).authResultData.postValue(new com.mivaren.auth.AuthenticationResult(
                com.mivaren.auth.AuthenticationResult.State.invalid_credentials, "Password changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.dialog != null); // signing in again
        // The test fails by timeout if the loading dialog never goes away after the renewed
        // sign-in fails.
        until(() -> screen.dialog == null);
    }

    @Test
    public void aDeviceWarningShowsOnceHoweverOftenTheScreenComesBack() throws Exception {
        org.robolectric.android.controller.ActivityController<SignUpOrLoginActivity> screen =
                Robolectric.buildActivity(SignUpOrLoginActivity.class).setup();
        // Location allowed but GPS off: the GPS warning.
        ((com.talvolia.common.BWApplication) app).deviceCapabilityData.setValue(
                new com.mivaren.context.DeviceCapability(true, true, true, false, false, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Two pause and resume cycles must not show the warning again: the count of shown dialogs
        // stays 1.
        screen.pause().resume();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deviceSignInRegistersAnUnknownDeviceAndOpensTheLauncher() throws Exception {
        SignedIn.flag("login.device.enable", true);
        SignUpOrLoginActivity activity = welcome();
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        // The network info is saved so it can be restored after the offline attempt.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        click(activity, R.id.device_account_button);
        button(DialogInterface.BUTTON_POSITIVE).performClick(); // agreed, but offline: nothing sent
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the agreement starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        click(activity, R.id.device_account_button);
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LauncherActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());
        // The device sign-in uses the engine's device id as the username.
        assertEquals(com.mivaren.context.Engine.DeviceId(app), AccountSettings.getInstance(app).getUsername());
    }

    @Test
    public void deepLinksSignAnUnknownIdentityUpAndInThenOut() throws Exception {
        // A login link without an identity is refused with this message.
        assertEquals("The Uri is not valid", deepLink("app://app.deep.link/login").getStringExtra("message"));

        // The identity parameter becomes the username; the link also sets checkPermissions=false.
        Intent login = deepLink("app://app.deep.link/login?identity=truck-42&checkPermissions=false");
        assertEquals("Login success", login.getStringExtra("message"));
        AccountSettings session = AccountSettings.getInstance(app);
        assertEquals("truck-42", session.getUsername());

        Intent logout = deepLink("app://app.deep.link/logout");
        assertEquals("Logout success", logout.getStringExtra("message"));
        // Logging out through the link clears the stored login info.
        assertFalse(session.hasLoginInfo());
    }

    /**
     * The engine's service controller for the deep link currently open, set when the service
     * starts and destroyed when it stops.
     */
    private ServiceController<com.mivaren.context.ContextService> engine;

    /** Opens the deep link as the system does and returns the result that the activity finishes with. */
    private Intent deepLink(String uri) throws InterruptedException {
        // The link intent is given to a new DeepLinkActivity, and the helper polls until that
        // activity finishes.
        Activity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri))).setup().get();
        until(() -> {
            // the system starts the engine's foreground service when asked
            Intent service = shadowOf(app).getNextStartedService();
            // A started service is built and run through create and startCommand; a recorded stop
            // then destroys it. Both checks run on every poll.
            if (service != null) {
                engine = Robolectric.buildService(com.mivaren.context.ContextService.class, service).create().startCommand(0, 1);
            }
            if (shadowOf(app).getNextStoppedService() != null) {
                engine.destroy();
            }
            return activity.isFinishing();
        });
        // The activity's result intent carries the message the test checks.
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void microsoftSignInHandsTheAzureChoiceToMsal() throws Exception {
        SignUpOrLoginActivity activity = welcome();
        click(activity, R.id.microsoft_button);
        WorkspaceSelectFragment dialog = (WorkspaceSelectFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WorkspaceFragmentTag");
        // The Microsoft button opens the workspace dialog with the AZURE-AD type.
        assertEquals("AZURE-AD", dialog.ssoType);
        // MSAL's client is made from the app's config and asked for a token; Azure can't be reached here,
        // so MSAL's failure ends the dialog in the app's error
        until(() -> dialog.errorTextView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error), dialog.titleTextView.getText().toString());
        assertTrue(dialog.errorTextView.getText().toString().contains("MsalClientException"));
        // When the error shows, the loading layout is gone.
        assertEquals(View.GONE, dialog.loadingLayout.getVisibility());
        // onCancel is called directly with the shown dialog, as a user cancel would do.
        dialog.onCancel(dialog.getDialog()); // the user gives up: MSAL is signed out, no workspace
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel, MSAL's worker thread is cleared and no activity has been started.
        assertNull(MsalAuthenticationManager.workerThread);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void decliningTheTermsKeepsTheUserSignedOut() throws Exception {
        SignedIn.flag("multi.tenant.enable", true);
        // The new user is in a single workspace, so no picker is needed and that workspace's terms
        // come up at once.
        server.addWorkspace(new SigninServer.Workspace(3, "solo-key", "Solo", AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
        server.addAccount("solo-key", "cy@fleet.test", "secret1", "Cy", "Ng");
        SignUpOrLoginActivity activity = welcome();
        click(activity, R.id.already_have_an_account);
        type(activity, R.id.username_edit_text, "cy@fleet.test");
        type(activity, R.id.password_edit_text, "secret1");
        click(activity, R.id.sign_in_button);
        // one workspace: picked at once, its terms shown
        until(() -> button(DialogInterface.BUTTON_NEGATIVE) != null);
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        // Refusing the terms starts no screen and stores no login info.
        assertFalse(AccountSettings.getInstance(app).hasLoginInfo());

        // the legal screen still shows the privacy policy to read
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        // Rows without a view are skipped; the row whose main text is the privacy policy label is
        // tapped.
        for (androidx.fragment.app.Fragment row : legal.getSupportFragmentManager().getFragments()) {
            TextView text = row.getView() == null ? null : row.getView().findViewById(R.id.text_row_text_main);
            if (text != null && text.getText().toString().equals(app.getString(R.string.privacy_policy_menu))) {
                row.getView().performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<androidx.fragment.app.Fragment> shown = legal.getSupportFragmentManager().getFragments();
        // The last fragment added carries privacy_url as its webViewUrl argument.
        assertEquals(app.getString(R.string.privacy_url), shown.get(shown.size() - 1).requireArguments().getString("webViewUrl"));
    }
}
