/*
 * Drives the launch flow under Robolectric for a signed-in test account and checks which screen
 * each step starts by comparing the started intent's short class name. One test goes from the
 * launcher to the trips screen and then follows its settings and score tabs. The other gives the
 * account a password with no user name so the engine can't start, then checks the error screen's
 * text and that its button leads back to the launcher. Each test ends with SignedIn.stop, so no
 * session carries over into the next test.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hach.fleet.R;
import com.talvolia.common.BWApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;
import app.util.AccountSettings;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * A null intent gives null instead of throwing, so assertEquals reports a plain mismatch.
     */
    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void aSignedInUserGoesThroughTheLaunchFlowToTheMainScreenAndItsTabs() throws Exception {
        BWApplication app = SignedIn.start();
        SignedIn.open(new Intent(app, LauncherActivity.class));
        Intent main = SignedIn.nextScreen();
        assertEquals("com.talvolia.activities.TripsActivity", screen(main));

        // Both tab clicks are made on this one trips activity, and each click is matched against
        // the next intent that was started.
        Activity trips = SignedIn.open(main);
        trips.findViewById(R.id.layout_settings).performClick();
        assertEquals("com.talvolia.activities.SettingsActivity", screen(SignedIn.nextScreen()));
        trips.findViewById(R.id.layout_score).performClick();
        assertEquals("com.talvolia.activities.ScoreActivity", screen(SignedIn.nextScreen()));
    }

    @Test
    public void aFailedEngineStartShowsTheErrorScreenWhoseButtonReturnsToTheLauncher() throws Exception {
        // This test takes the application through SignedIn.app instead of start, and changes the
        // account settings before the launcher is opened.
        BWApplication app = SignedIn.app();
        // A password but no user name: the engine can't be started for this account.
        AccountSettings.getInstance(app).setPassword("secret1");
        SignedIn.open(new Intent(app, LauncherActivity.class));
        Intent error = SignedIn.nextScreen();
        assertEquals("com.talvolia.activities.LaunchErrorActivity", screen(error));

        Activity screen = SignedIn.open(error);
        // The text is compared with the string resource, so this check holds whatever the
        // resource's wording is.
        assertEquals(app.getString(R.string.launch_error), ((TextView) screen.findViewById(R.id.text_view_error_text)).getText().toString());
        screen.findViewById(R.id.launch_button).performClick();
        assertEquals("com.talvolia.activities.LauncherActivity", screen(SignedIn.nextScreen()));
    }
}
