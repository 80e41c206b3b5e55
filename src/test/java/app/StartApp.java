/*
 * Boots the app under Robolectric as a signed-in user, with a local sign-in server on port 443,
 * then walks from the launcher through each screen that the previous one starts. It prints each
 * activity's class name as it goes. SignedIn.open shows a screen and SignedIn.nextScreen returns
 * the intent that screen started, so control passes screen by screen. The walk ends when a screen
 * starts nothing or ten screens have been shown.
 */
package app;

import android.app.Application;
import android.content.Intent;

import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;
import com.talvolia.activities.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ManifestMetaData;
import signin.SigninServer;

/**
 * Starts the app in its host here, Robolectric: the manifest's application, then the launcher
 * activity and each activity that it starts in turn, printing every screen that it reaches, until
 * one waits for the user. The sign-in server replacement runs beside it. Not a test (Surefire runs
 * it only when named):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = SignedIn.app();
        SigninServer server = SigninServer.start(443);
        try {
            // Registers workspace 1 under the manifest's API key metadata and the app's own name,
            // so the sign-in server has a workspace to answer the app's calls with.
            server.addWorkspace(new SigninServer.Workspace(1,
                    ManifestMetaData.getString(app, "com.tourmalinelabs.api_key"),
                    app.getString(R.string.app_name), AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
            Intent intent = new Intent(app, LauncherActivity.class);
            for (int screens = 0; intent != null && screens < 10; screens++) {
                System.out.println("SCREEN " + SignedIn.open(intent).getClass().getName());
                try {
                    intent = SignedIn.nextScreen();
                } catch (AssertionError waitsForUser) {
                    intent = null; // the app stays on this screen until the user acts: the end of the start
                }
            }
        } finally {
            // Stopped in finally so port 443 is released even when opening a screen throws.
            server.stop();
        }
    }
}
