/*
 * Checks the driver score screens after trips made through TripsJobsTest: the main and sub scores,
 * the pager's first page, the weekly list and the week detail. Trips are driven, or fed as
 * location samples between StartManualTrip and StopManualTrip. Then a fresh ScoreActivity is built
 * and waited on until its score layout shows and its pager has pages. Other tests set the
 * account's scoreType or a workspace feature before any trip, covering the two-decimal score type
 * with its team page and fatigue, its no-score page, and eco scored as Eco GHG.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;

import app.SignedIn;
import app.fleet2.ScoreReportRepository;
import app.fleet2.ServiceFactory;
import app.ui.TeamScoreFragment;
import app.util.AccountSettings;

import com.talvolia.datamodel.ScoreType;

import app.ui.ChallengeFragment;
import app.ui.ScoreDetailRowFragment;
import app.ui.ScoreFragment;
import app.ui.ScoreRowFragment;

@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * Unlike the schedules test's helper, this one doesn't check that the view is attached, so it
     * counts every fragment of the class.
     */
    private static <T extends Fragment> List<T> shown(androidx.fragment.app.FragmentActivity a, Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) out.add(c.cast(f));
        return out;
    }

    /**
     * The score screen after two trips, the second with a harsh start and speeding, once it shows
     * the score and its pager.
     */
    private static ScoreFragment scoreAfterTwoTrips() throws Exception {
        TripsJobsTest.drive(52.0, 11);
        // The second drive is the latest trip, and the differences shown in the sub scores refer
        // to it.
        TripsJobsTest.drive(53.0, 45);
        return scoreScreen();
    }

    private static ScoreFragment scoreScreen() throws Exception {
        ScoreFragment score = Robolectric.buildActivity(ScoreActivity.class).setup().get().pagerFragment;
        // The score layout and the pager can fill at different times, so both conditions are
        // awaited together.
        SignedIn.until(() -> score.scoreLayout.getVisibility() == View.VISIBLE && !score.getChildFragmentManager().getFragments().isEmpty());
        return score;
    }

    /** The week detail of the newest week, reached from the score screen as the user goes. */
    private static WeekScoreDetailActivity newestWeek(ScoreFragment score) throws Exception {
        // The path runs from the coach button to the weekly list, then from its first row to that
        // week's detail, each step taken from SignedIn.nextScreen.
        score.coachButton.performClick();
        WeeklyScoreActivity weeks = (WeeklyScoreActivity) SignedIn.open(SignedIn.nextScreen());
        shown(weeks, ScoreRowFragment.class).get(0).getView().performClick();
        return (WeekScoreDetailActivity) SignedIn.open(SignedIn.nextScreen());
    }

    /** What the week detail shows for the score with that name. */
    private static String shows(WeekScoreDetailActivity detail, int name) {
        for (ScoreDetailRowFragment row : shown(detail, ScoreDetailRowFragment.class)) {
            // Rows are matched by the name argument rather than by position, so their order
            // doesn't matter. A missing name throws an AssertionError that names it.
            if (detail.getString(name).equals(row.requireArguments().getString("KEY_SCORE_NAME"))) {
                return row.requireArguments().getString("KEY_MY_SCORE");
            }
        }
        throw new AssertionError("no row " + detail.getString(name));
    }

    @Test
    public void theScoreOfTheTripsDrivenLeadsToTheWeekAndItsDetail() throws Exception {
        SignedIn.start();
        UUID weaving = ActivityManager.StartManualTrip(); // at 20 m/s the heading swings right, then back: a swerve
        long t = System.currentTimeMillis();
        // 0.0002 degrees of latitude is about 22 m. With the samples one second apart, the
        // positions agree with the speeds of 20, 22.5 and 20 m/s, and only the middle sample's
        // bearing is turned.
        android.location.Location swerve = SignedIn.sample(t + 1000, 51.0002, 22.5f); // speeding up, then at once down: a jerk
        swerve.setBearing(15);
        TripsJobsTest.feed(SignedIn.sample(t, 51.0, 20), swerve, SignedIn.sample(t + 2000, 51.0004, 20));
        ActivityManager.StopManualTrip(weaving);
        ScoreFragment score = scoreAfterTwoTrips();
        assertEquals(View.VISIBLE, score.scoreLayout.getVisibility());
        assertEquals("98", score.mainScoreTextView.getText().toString());
        assertEquals("99 (+2)", score.sub1TextView.getText().toString()); // handling: the last trip's harsh start
        assertEquals("98 (-2)", score.sub2TextView.getText().toString()); // focus: the swerve
        assertEquals(View.VISIBLE, score.teamViewPager.getVisibility());
        assertTrue(score.getChildFragmentManager().getFragments().get(0) instanceof ChallengeFragment);

        score.coachButton.performClick();
        WeeklyScoreActivity weeks = (WeeklyScoreActivity) SignedIn.open(SignedIn.nextScreen());
        List<ScoreRowFragment> rows = shown(weeks, ScoreRowFragment.class);
        // The three trips all fall in one week, so the weekly list has a single row.
        assertEquals(1, rows.size());
        assertEquals("98", rows.get(0).requireArguments().getString("KEY_SUB2"));
        rows.get(0).getView().performClick();
        Intent week = SignedIn.nextScreen();
        WeekScoreDetailActivity detail = (WeekScoreDetailActivity) SignedIn.open(week);
        assertEquals(11, shown(detail, ScoreDetailRowFragment.class).size());
        assertEquals("98", shows(detail, R.string.Jerk)); // the weaving trip's jerk and swerve, weighed by distance
        assertEquals("98", shows(detail, R.string.Swerve));
        assertEquals("-", shows(detail, R.string.PhoneHandling)); // needs the phone's motion sensors

        // A week with no score has no rows.
        detail = (WeekScoreDetailActivity) SignedIn.open(new Intent(week).putExtra("KeyScoreRawWeek", "1999-W01"));
        assertTrue(shown(detail, ScoreDetailRowFragment.class).isEmpty());
    }

    @Test
    public void aLafargeBuildShowsTheIvmsScoreAndAPageForItsFleet() throws Exception {
        AccountSettings.getInstance(SignedIn.start()).scoreType = ScoreType.SCORE_LAFARGE;
        SignedIn.join("FLEET-42");
        ScoreFragment score = scoreAfterTwoTrips();
        assertEquals(View.VISIBLE, score.scoreLayout.getVisibility());
        assertEquals(View.GONE, score.layout34.getVisibility());
        assertEquals("97.50", score.mainScoreTextView.getText().toString());
        assertTrue(score.getChildFragmentManager().getFragments().get(0) instanceof TeamScoreFragment);
        assertEquals("100.00", shows(newestWeek(score), R.string.Fatigue));

        // Three hours at the wheel with no break weighs on the week's fatigue.
        List<android.location.Location> samples = new ArrayList<>();
        long t = System.currentTimeMillis();
        // Minutes 0 to 180 in steps of 10 give 19 samples, with the latitude rising 0.001 degrees
        // per step. That makes three hours of steady driving with no stop.
        for (int minute = 0; minute <= 180; minute += 10) samples.add(SignedIn.sample(t + minute * 60_000L, 54.0 + minute * 0.0001, 11));
        UUID unbroken = ActivityManager.StartManualTrip();
        TripsJobsTest.feed(samples.toArray(new android.location.Location[0]));
        ActivityManager.StopManualTrip(unbroken);
        ((ScoreReportRepository) ServiceFactory.getInstance(score.requireContext()).getService(27)).lastFetchTime = 0; // five minutes on
        ScoreFragment later = scoreScreen();
        // The new main score is waited for rather than asserted at once, because the fetch
        // finishes later.
        SignedIn.until(() -> "99.75".equals(later.mainScoreTextView.getText().toString()));
        assertEquals("82.00", shows(newestWeek(later), R.string.Fatigue));
    }

    @Test
    public void aLafargeDriverWithNoScoresYetSeesThePageForNoScore() throws Exception {
        // No trips are made and no fleet is joined, so the score screen has nothing to show but
        // its no-score page.
        AccountSettings.getInstance(SignedIn.start()).scoreType = ScoreType.SCORE_LAFARGE;
        ScoreFragment score = Robolectric.buildActivity(ScoreActivity.class).setup().get().pagerFragment;
        SignedIn.until(() -> score.noScoreLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWorkspaceScoringEcoByEmissionsShowsEcoGhg() throws Exception {
        SignedIn.start();
        // The feature is set before the trips are driven, so the eco slot is computed as Eco GHG
        // from the start.
        TripsJobsTest.features("USE_ECOGHG_AS_ECO_SCORE");
        ScoreFragment score = scoreAfterTwoTrips();
        assertEquals("Eco GHG", score.sub4TitleTextView.getText().toString());
        assertEquals("95 (+5)", score.sub4TextView.getText().toString()); // the last trip's harsh start and speeding
    }
}
