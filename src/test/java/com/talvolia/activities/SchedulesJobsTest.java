/*
 * Robolectric tests for the schedule screens. One test checks a work-hours schedule against a past
 * weekday. The other signs in to two fleets and seeds their weekly schedules in the shadow
 * backend. It then drives SchedulesActivity, ScheduleActivity and ScoreActivity by clicking their
 * fragments, waiting with SignedIn.until for each expected screen or override state. stop runs
 * after each test, so one test's signed-in session does not reach the next.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivaren.context.FleetManager;
import com.mivaren.context.Organization;
import com.mivaren.context.ScheduleOverride;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;
import app.ui.ScheduleListFragment;
import app.ui.TextRowFragment;
import app.ui.ToggleRowFragment;
import app.ui.WorkHoursFragment;

@RunWith(RobolectricTestRunner.class)
public class SchedulesJobsTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /** The fragments of class c whose views are on screen (a rebuilt panel keeps the old fragments). */
    private static <T extends Fragment> List<T> shown(FragmentActivity a, Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null && f.getView().getParent() != null) out.add(c.cast(f));
        }
        // The list keeps the order getFragments returns, and the test's get(0) and get(1) rely on
        // it to tell rows apart.
        return out;
    }

    /** The fleet's admins give org its week: every day from start to end, or every day off. */
    private static void schedule(int org, String start, String end, boolean active) throws Exception {
        JSONArray days = new JSONArray();
        // There are seven entries, one per day code, all with the same start, end and isActive, so
        // one call describes a uniform week.
        for (String d : new String[]{"M", "TU", "W", "TH", "F", "SA", "SU"}) {
            days.put(new JSONObject().put("dayOfWeekId", d).put("start", start).put("end", end).put("isActive", active));
        }
        // The schedule id is "s" plus the org id, so org 5 gets "s5" and each org has its own
        // item.
        ShadowContextEngine.addBackendItem("schedules", new JSONObject().put("id", "s" + org).put("orgId", org)
                .put("label", "Week").put("isActive", true).put("timeZone", "UTC").put("scheduleEntries", days));
    }

    private static String overrides() throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        FleetManager.GetScheduleOverrides(SignedIn.handler(out));
        StringBuilder s = new StringBuilder();
        // Each override becomes "orgId=Type" joined by spaces, as in "7=ONDUTY 9=ONDUTY", and trim
        // drops the trailing space. The order is the one GetScheduleOverrides returns, and the
        // expected strings below depend on it.
        for (Object o : (ArrayList<?>) SignedIn.await(out)) s.append(((ScheduleOverride) o).OrgId()).append('=').append(((ScheduleOverride) o).Type()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void aPastTimeIsJudgedByTheWorkHoursOfItsOwnDay() {
        // Work hours are 08:00 to 17:00 on weekdays.
        BWSchedule week = new BWSchedule(1, false, "Week", 1, BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
        Calendar day = Calendar.getInstance();
        // Going back a week and then stepping back over the weekend lands on a past weekday
        // whatever today is. Run on a Tuesday, the loop does nothing; run on a Sunday, it steps
        // back twice to Friday.
        day.add(Calendar.DAY_OF_MONTH, -7);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Only the hour is set, and minutes stay as now, so the checks fall between 12:00 and
        // 12:59 and between 20:00 and 20:59.
        day.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(week.isOnDutyAt(day.getTimeInMillis()));
        day.set(Calendar.HOUR_OF_DAY, 20);
        assertFalse(week.isOnDutyAt(day.getTimeInMillis()));
    }

    @Test
    public void schedulesAreListedOnlyWhenEnabledAndTheirDutyIsOverriddenAndCleared() throws Exception {
        SignedIn.start();
        SignedIn.join("DAY-FLEET", "NIGHT-FLEET");
        AtomicReference<Object> orgs = new AtomicReference<>();
        FleetManager.QueryOrgs(SignedIn.handler(orgs));
        ArrayList<?> list = (ArrayList<?>) SignedIn.await(orgs);
        // The first org is taken as DAY-FLEET and the second as NIGHT-FLEET, so this relies on
        // QueryOrgs keeping join order.
        int day = ((Organization) list.get(0)).Id(), night = ((Organization) list.get(1)).Id();
        // The day fleet is active around the clock every day, while every night-fleet day is
        // inactive.
        schedule(day, "00:00", "23:59", true);
        schedule(night, "08:00", "17:00", false);

        SchedulesActivity hidden = Robolectric.buildActivity(SchedulesActivity.class).setup().get();
        // Waiting for both schedules first means the empty toggle list below is not just data that
        // hasn't arrived yet.
        SignedIn.until(() -> hidden.schedules.size() == 2); // the fleets' schedules have come
        assertTrue(shown(hidden, ToggleRowFragment.class).isEmpty());

        TripsJobsTest.features("SHOW_SCHEDULING");
        // Only this activity, built after the SHOW_SCHEDULING call, is expected to show one toggle
        // row per schedule.
        SchedulesActivity schedules = Robolectric.buildActivity(SchedulesActivity.class).setup().get();
        SignedIn.until(() -> shown(schedules, ToggleRowFragment.class).size() == 2);
        List<ToggleRowFragment> toggles = shown(schedules, ToggleRowFragment.class);
        // The second toggle belongs to the night fleet, and clicking it should leave exactly one
        // override, ONDUTY for night.
        toggles.get(1).getView().findViewById(R.id.on_off_toggle_button).performClick();
        SignedIn.until(() -> (night + "=ONDUTY").equals(overrides()));

        shown(schedules, TextRowFragment.class).get(0).getView().performClick();
        // The first text row opens the day fleet's schedule, as the org id check confirms.
        ScheduleActivity one = (ScheduleActivity) SignedIn.open(SignedIn.nextScreen());
        SignedIn.until(() -> !shown(one, WorkHoursFragment.class).isEmpty());
        assertEquals(day, one.currentSchedule.getOrgId());
        View useWorkHours = shown(one, ToggleRowFragment.class).get(0).getView().findViewById(R.id.on_off_toggle_button);
        // On this screen the first click adds an ONDUTY override for day beside night's, and the
        // second click removes it again.
        useWorkHours.performClick();
        SignedIn.until(() -> (night + "=ONDUTY " + day + "=ONDUTY").equals(overrides()));
        useWorkHours.performClick();
        SignedIn.until(() -> (night + "=ONDUTY").equals(overrides()));

        // The score screen's pager shows the fleet of the schedule picked in its top list.
        ScheduleListFragment.currentPosition = 1;
        try {
            ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).create().start().get();
            assertEquals(score.getTokenStore().getSchedules().get(1).getOrgId(), score.pagerFragment.orgId);
        } finally {
            ScheduleListFragment.currentPosition = 0;
        }
    }
}
