/*
 * Tests how journeys are attached to jobs and then listed, under Robolectric. addJourney fills in
 * the add-journey screen: it sets the two stops directly, fetches a route from
 * FleetManager.GetDirections, copies that route into the fragment's routeState and presses Save.
 * The test makes two jobs from a template that allows journeys, adds a journey to each, checks
 * that the server gave each job a geofence and that the detail screen then shows the journey, and
 * finally reaches the journeys list through Settings once the journeys feature is on. Job creation
 * and detail screens come from JobExtrasJobsTest's helpers.
 */
package com.talvolia.journeys;

import static app.SignedIn.await;
import static app.SignedIn.handler;
import static app.SignedIn.until;
import static com.talvolia.fragments.JobExtrasJobsTest.createJob;
import static com.talvolia.fragments.JobExtrasJobsTest.engineJob;
import static com.talvolia.fragments.JobExtrasJobsTest.openJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.core.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Point;
import com.mivaren.context.Route;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.TripsJobsTest;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.JourneyAddress;
import com.talvolia.fragments.JobJourneyFragment;
import com.talvolia.journeys.db.JourneyDB;
import com.talvolia.journeys.ui.activity.AddJourneyActivity;
import com.talvolia.journeys.ui.activity.JourneysActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;
import app.fleet2.JobListManager;
import app.journey.JourneyManager;
import app.journey4.AddJourneyFragment;

/**
 * Journeys of a job (job 7). The map and the place search are the Play services host's, which
 * doesn't run here: the test sets the stops a place search fills and the route the map's
 * directions request brings (FleetManager.GetDirections); the rest runs through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneysJobTest {

    @After
    public void stop() throws InterruptedException { SignedIn.stop(); }

    /**
     * Builds a stop that has only an address line and coordinates, as a place search would fill
     * it.
     */
    static JourneyAddress stop(String name, double lat, double lng) {
        JourneyAddress a = new JourneyAddress();
        a.setAddressLine1(name);
        a.setCoordinates(new LatLng(lat, lng));
        return a;
    }

    /** On the add-journey screen of job id: two stops and their route, then Save. */
    static void addJourney(Intent intent, int id) throws Exception {
        // The add-journey intent must carry the job's id under JobId, or the journey would be
        // saved for another job.
        assertEquals(id, intent.getIntExtra("JobId", -1));
        FragmentActivity screen = (FragmentActivity) SignedIn.open(intent);
        AddJourneyFragment add = (AddJourneyFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AddJourneyFragment).findFirst().get();
        add.saveButton.performClick(); // no route yet: nothing is saved
        assertFalse(screen.isFinishing());
        // A press on a stop's drag handle, at the end of its address, is taken for a drag.
        add.directionsList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        add.directionsList.layout(0, 0, 480, 1600);
        View address = add.directionsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_address);
        // The press lands at the last pixel column, width minus 1, at y 1 of the address view,
        // where the drag handle is, and the view must consume it.
        assertTrue(address.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, address.getWidth() - 1, 1, 0)));
        // A CANCEL ends the gesture that the press started, so no drag stays active when the stops
        // are changed below.
        add.directionsList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));

        // set, not add: the screen already holds two stop slots, and index 1 being replaced
        // requires at least two.
        add.addresses.set(0, stop("Depot", 47.37, 8.54));
        add.addresses.set(1, stop("Site " + id, 47.05, 8.31));
        // The points match the two stops' coordinates, so the route fits the stops just set.
        ArrayList<Pair<Double, Double>> points = new ArrayList<>();
        points.add(new Pair<>(47.37, 8.54));
        points.add(new Pair<>(47.05, 8.31));
        AtomicReference<Object> route = new AtomicReference<>();
        FleetManager.GetDirections(points, handler(route));
        // Takes the first route returned and reads it as JSON, as the map would deliver it.
        JSONObject r = ((ArrayList<Route>) await(route)).get(0).ToJson();
        add.routeState.distance = r.optDouble("distanceMeters");
        add.routeState.duration = r.optLong("durationMS");
        // The route legs are the stops themselves, in order.
        add.routeState.routeLegs.addAll(add.addresses);
        // Each map point is a two-number array that is copied into a Point in the same order.
        for (int i = 0; i < r.optJSONArray("mapPoints").length(); i++) {
            JSONArray p = r.optJSONArray("mapPoints").optJSONArray(i);
            add.routeState.points.add(new Point(p.optDouble(0), p.optDouble(1)));
        }
        add.saveButton.performClick();
        // Saving finishes the screen, so waiting for isFinishing waits for the save to complete.
        until(screen::isFinishing);
    }

    /** Settings' Journeys row, or null. */
    static Fragment journeysRow(FragmentActivity settings) {
        // Settings rows are fragments whose textMain argument holds the label; fragments without
        // arguments are skipped, and null is returned if no row reads Journeys.
        return settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "Journeys".equals(f.getArguments().getString("textMain"))).findFirst().orElse(null);
    }

    @Test
    public void journeysAreAddedToJobsAndListed() throws Exception {
        JourneyManager.instance = null; // a fresh app: an earlier test's process-wide journey store goes
        // Clears the database singleton as well, so the list at the end counts only this test's
        // two journeys.
        JourneyDB.instance = null;
        BWApplication app = SignedIn.start();
        // hasJourneyCreator set to true gives jobs made from template 502 the journey section that
        // opens the add-journey screen.
        ShadowContextEngine.addBackendItem("jobTemplates", new JSONObject().put("id", 502).put("title", "Delivery")
                .put("hasJourneyCreator", true).put("tasks", new JSONArray()));
        for (int n = 0; n < 2; n++) {
            int id = createJob(502);
            JobDetailActivity detail = openJob(id);
            JobJourneyFragment journey = (JobJourneyFragment) detail.jobDetailsFragment.getChildFragmentManager()
                    .findFragmentById(R.id.journey_fragment);
            // Clicking the add-journey cell starts the add-journey screen, whose intent is read
            // next.
            journey.addJourneyFragment.getView().findViewById(R.id.cell_linear_layout).performClick();
            addJourney(SignedIn.nextScreen(), id);
            // The saved journey comes back on the server as a geofence id on the job.
            assertNotNull(engineJob(id).GeoFenceID());
            // The job list refreshed (as pulling it does), the job shows its journey instead of the button.
            AtomicReference<String> reloaded = new AtomicReference<>();
            // Loads the jobs again with the flag set to true, so the next detail screen reads the
            // job together with its new journey.
            detail.getTripManager().loadJobs(true, new JobListManager.ResultCallback() {
                @Override public void onFailure() { reloaded.set("fail"); }
                @Override public void onSuccess() { reloaded.set("ok"); }
            });
            assertEquals("ok", await(reloaded));
            JobJourneyFragment shown = (JobJourneyFragment) openJob(id).jobDetailsFragment.getChildFragmentManager()
                    .findFragmentById(R.id.journey_fragment);
            // The add button is hidden and the journey's name shown, which can only happen after
            // the reloaded job reaches the new screen.
            until(() -> shown.addJourneyFragment.getView().getVisibility() == View.GONE
                    && shown.nameFragment.getView().getVisibility() == View.VISIBLE);
        }

        // The journeys list opens from its row in Settings, which shows once the workspace turns journeys on.
        assertNull(journeysRow((FragmentActivity) SignedIn.open(new Intent(app, SettingsActivity.class))));
        // Turns the SHOW_JOURNEYS feature on for the workspace; a fresh Settings screen is then
        // opened, because the row is looked up on each new screen.
        TripsJobsTest.features("SHOW_JOURNEYS");
        journeysRow((FragmentActivity) SignedIn.open(new Intent(app, SettingsActivity.class))).getView().performClick();
        Intent next = SignedIn.nextScreen();
        assertEquals(JourneysActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity list = (FragmentActivity) SignedIn.open(next);
        RecyclerView journeys = list.findViewById(R.id.journeys_recycler_view);
        // One journey was saved per job in the loop, so the list must reach exactly two.
        until(() -> journeys.getAdapter().getItemCount() == 2);
    }
}
