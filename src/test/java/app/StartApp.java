package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;
import com.squareup.picasso.PicassoProvider;
import com.talvolia.activities.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.ManifestMetaData;
import signin.SigninServer;

/**
 * Starts the app in its host here, Robolectric: the manifest's application, then the launcher
 * activity and each activity that it starts in turn, printing every screen that it reaches. The
 * sign-in server replacement runs beside it. Not a test (Surefire runs it only when named):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the libraries' providers from the merged manifest; Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseApp.initializeApp(app);
        SigninServer server = SigninServer.start(443);
        try {
            server.addWorkspace(new SigninServer.Workspace(1,
                    ManifestMetaData.getString(app, "com.tourmalinelabs.api_key"),
                    app.getString(R.string.app_name), AuthenticationHelpers.HOST_PRD_US, null, new JSONObject()));
            Intent intent = new Intent(app, LauncherActivity.class);
            for (int screens = 0; intent != null && screens < 10; screens++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                System.out.println("SCREEN " + activity.getClass().getName());
                intent = nextScreen(app);
            }
        } finally {
            server.stop();
        }
    }

    /** Waits up to 10 s, running the main looper, for the next activity that the app starts. */
    private static Intent nextScreen(Application app) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
