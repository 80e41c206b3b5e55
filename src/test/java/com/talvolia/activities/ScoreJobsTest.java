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

import com.mivaren.context.ActivityManager;

import app.SignedIn;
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
        TripsJobsTest.drive(53.0, 45);
        ScoreFragment score = Robolectric.buildActivity(ScoreActivity.class).setup().get().pagerFragment;
        SignedIn.until(() -> score.scoreLayout.getVisibility() == View.VISIBLE && !score.getChildFragmentManager().getFragments().isEmpty());
        return score;
    }

    @Test
    public void theScoreOfTheTripsDrivenLeadsToTheWeekAndItsDetail() throws Exception {
        SignedIn.start();
        UUID weaving = ActivityManager.StartManualTrip(); // at 20 m/s the heading swings right, then back: a swerve
        long t = System.currentTimeMillis();
        android.location.Location swerve = SignedIn.sample(t + 1000, 51.0002, 20);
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
        assertEquals(1, rows.size());
        assertEquals("98", rows.get(0).requireArguments().getString("KEY_SUB2"));
        rows.get(0).getView().performClick();
        Intent week = SignedIn.nextScreen();
        WeekScoreDetailActivity detail = (WeekScoreDetailActivity) SignedIn.open(week);
        assertEquals(11, shown(detail, ScoreDetailRowFragment.class).size());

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
    }
}
