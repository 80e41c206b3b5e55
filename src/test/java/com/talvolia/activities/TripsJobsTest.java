/*
 * Robolectric tests of the trips list, plus helpers that other tests reuse to make engine trips.
 * drive starts a manual trip, feeds the engine's newest location listener two samples through
 * reflection, and stops the trip. refreshed then pulls the list until a predicate such as lists
 * holds, because trips reach the store in the background. features queues client configs on the
 * shadow engine's backend and makes the app query them. The tests cover list order, stopping a
 * running manual trip from its card, tagging, and opening one trip's details.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.EngineManager;
import com.mivaren.location.NativeLocationManager;
import com.mivaren.pal.Pal;
import com.mivaren.context.Drive;
import com.mivaren.context.Engine;
import com.talvolia.datamodel.BWTrip;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.SignedIn;
import app.fleet2.ClientConfigQueryHandler;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.util.AuthResultHandler;
import app.util.MonitoringModeManager;

@RunWith(RobolectricTestRunner.class)
public class TripsJobsTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * The listener fed last. feed waits for a different one, so a new trip's samples never go to
     * the previous trip's listener while it is still in the set. Being static, it carries over
     * between calls and between tests.
     */
    private static Object fed;

    /** Hands the engine's location listener two samples about 111 m apart, as the platform would. */
    static void feed(double lat, float endSpeed) throws Exception {
        // Two samples 10 s apart, the second 0.001 degrees further north (about 111 m). The first
        // has speed 11 and the second endSpeed.
        long t = System.currentTimeMillis();
        feed(SignedIn.sample(t, lat, 11), SignedIn.sample(t + 10_000, lat + 0.001, endSpeed));
    }

    static void feed(android.location.Location... samples) throws Exception {
        // Reaches private state by reflection: the static pal of EngineManager (hence get(null)),
        // its locMgr, and that manager's listeners TreeSet.
        Field palField = EngineManager.class.getDeclaredField("pal");
        palField.setAccessible(true);
        Field listeners = NativeLocationManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        TreeSet<?> set = (TreeSet<?>) listeners.get(((Pal) palField.get(null)).locMgr);
        // The engine registers a new listener for each trip; the last trip's goes away on its own thread.
        SignedIn.until(() -> !set.isEmpty() && set.last() != fed);
        // The set's last element, by its own ordering, is taken as the current trip's listener.
        // All samples go to it in one LocationResult.
        fed = set.last();
        ((LocationCallback) fed).onLocationResult(LocationResult.create(Arrays.asList(samples)));
    }

    /** A manual trip driven to its end; an end speed over 41 m/s is a harsh start and speeding. */
    static UUID drive(double lat, float endSpeed) throws Exception {
        // The trip id from StartManualTrip is the one the engine stops and the one the list later
        // shows.
        UUID id = ActivityManager.StartManualTrip();
        feed(lat, endSpeed);
        ActivityManager.StopManualTrip(id);
        return id;
    }

    /**
     * Pulls the trips list to refresh it, as the user's swipe does, until it shows what the test
     * looks for: the engine's trips are stored in the background, so a later load shows them.
     */
    static ListView refreshed(TripsActivity activity, Predicate<ListView> shows) throws Exception {
        // The swipe's private mListener is called directly, which triggers the same reload as a
        // pull without any touch gestures.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.refresh_trips_swipe);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ListView list = activity.findViewById(R.id.list_view_trips);
        int[] steps = {0};
        SignedIn.until(() -> {
            // steps counts polls, so the pull fires on polls 0, 50, 100 and so on. A load that
            // began before the trips were stored is followed by another.
            if (steps[0]++ % 50 == 0) ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(); // a pull, again every 50 steps
            return shows.test(list);
        });
        return list;
    }

    /** Whether the list shows just these trips, in this order. */
    static Predicate<ListView> lists(UUID... trips) {
        // Counts must match first; ids are then compared position by position, stopping at the
        // first mismatch. No trips matches only an empty list.
        return list -> {
            boolean same = list.getAdapter().getCount() == trips.length;
            for (int i = 0; same && i < trips.length; i++) same = trips[i].equals(((BWTrip) list.getAdapter().getItem(i)).getId());
            return same;
        };
    }

    @Test
    public void pullingTheTripsListShowsTheDrivenTripsNewestFirst() throws Exception {
        SignedIn.start();
        UUID first = drive(52.0, 11);
        UUID second = drive(53.0, 11);
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        // The first load finishes empty, since the two trips have not yet reached the store, so
        // the no-trip view shows before the pull.
        SignedIn.until(() -> activity.findViewById(R.id.linear_layout_no_trip).getVisibility() == View.VISIBLE);

        // The newer trip comes first. The older one's distance is about 111 m, from the two
        // samples feed sent.
        ListView list = refreshed(activity, lists(second, first));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(second, ((BWTrip) list.getAdapter().getItem(0)).getId());
        assertEquals(first, ((BWTrip) list.getAdapter().getItem(1)).getId());
        assertEquals(111, ((BWTrip) list.getAdapter().getItem(1)).getDistanceMeters(), 1);
    }

    /** The workspace's admins turn features on; the app reads its client config as at its start. */
    public static void features(String... ids) throws Exception {
        // Each id becomes {"id": id, "value": "true"} inside one clientConfigs item that the
        // shadow engine's backend will return.
        JSONArray configs = new JSONArray();
        for (String id : ids) configs.put(new JSONObject().put("id", id).put("value", "true"));
        com.mivaren.engine.ShadowContextEngine.addBackendItem("clientConfigs", new JSONObject().put("clientConfigs", configs));
        AtomicReference<Object> done = new AtomicReference<>();
        SigninService signin = (SigninService) ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).getService(23);
        Engine.QueryClientConfigs(new ClientConfigQueryHandler(signin, new AuthResultHandler<Object>() {
            @Override public void onSuccess(Object result) { done.set("ok"); }
            @Override public void onFailure(app.errors.ServiceError error) { done.set("fail"); }
        }));
        // Returns once the query answers either way; "ok" and "fail" are not told apart.
        SignedIn.await(done);
    }

    static View card(ListView list, int position) {
        // A fresh view built by the adapter with no recycled view, not the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Answers the dialog on top with button, once one shows it. */
    static void answer(int button) throws InterruptedException {
        // Waits until the latest dialog is showing with the wanted button visible, clicks it, then
        // idles the main looper so the dismissal is handled before the caller goes on.
        SignedIn.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog goes
    }

    static Drive engineTrip(UUID id) throws InterruptedException {
        AtomicReference<Object> found = new AtomicReference<>();
        // GetDrive answers with a list; the first drive in it is taken as the one for id.
        ActivityManager.GetDrive(id, SignedIn.handler(found));
        @SuppressWarnings("unchecked")
        Drive drive = ((ArrayList<Drive>) SignedIn.await(found)).get(0);
        return drive;
    }

    @Test
    public void aManualTripStartedFromTheListIsStoppedFromItsCard() throws Exception {
        SignedIn.start();
        // Manual mode lets the list's start button begin a trip.
        MonitoringModeManager.setMode(MonitoringModeManager.MonitoringMode.MANUAL);
        UUID earlier = drive(52.0, 11);
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        activity.findViewById(R.id.start_monitoring_button).performClick();
        SignedIn.until(() -> activity.getString(R.string.successfully_start_drive).equals(ShadowToast.getTextOfLatestToast()));
        // The engine's only active manual drive is the one the button started; its id is what the
        // list must show.
        UUID running = ActivityManager.ActiveManualDrives().get(0).Id();
        feed(53.0, 11);

        // Waits until the running trip is first, ahead of the earlier one, and is flagged as
        // manually monitored.
        ListView list = refreshed(activity, lists(running, earlier).and(l -> ((BWTrip) l.getAdapter().getItem(0)).getManualMonitoring()));
        assertEquals(2, list.getAdapter().getCount());
        // Only the running trip's card shows a stop button; the finished trip's card keeps it
        // gone.
        View stop = card(list, 0).findViewById(R.id.id_stop_monitoring_button);
        assertEquals(View.GONE, card(list, 1).findViewById(R.id.id_stop_monitoring_button).getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        // Answering negative leaves the drive active. After the positive answer the engine ends it
        // as COMPLETE with about 111 m, and the button hides.
        answer(DialogInterface.BUTTON_NEGATIVE);
        SignedIn.idle(); // cancelled: nothing happens, so nothing to wait for
        assertEquals(1, ActivityManager.ActiveManualDrives().size());
        stop.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        SignedIn.until(() -> ActivityManager.ActiveManualDrives().isEmpty());
        assertEquals("COMPLETE", engineTrip(running).StateStr());
        assertEquals(111, engineTrip(running).Distance(), 1);
        assertEquals(View.GONE, stop.getVisibility());

        // Switching manual detection on while monitoring is off is refused.
        MonitoringModeManager.setMode(MonitoringModeManager.MonitoringMode.UNMONITORED);
        // Turning manual driving on from settings while unmonitored brings up a dialog and leaves
        // the mode as it was.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onToggle(SettingsActivity.MenuItem2.MENU_MANUAL_DRIVE.ordinal(), true);
        SignedIn.until(() -> settings.getString(R.string.drive_monitoring_start_monitoring_first).equals(SignedIn.dialogMessage()));
        assertEquals(MonitoringModeManager.MonitoringMode.UNMONITORED, MonitoringModeManager.getMode(settings));
    }

    @Test
    public void aTripTaggedFromItsCardIsTaggedInTheEngineAndTheTagScreenReportsOnlyAChange() throws Exception {
        SignedIn.start();
        // The passenger button feature makes the tag button visible on each card.
        features("SHOW_PASSENGER_BUTTON");
        UUID first = drive(52.0, 11);
        UUID second = drive(53.0, 11);
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        ListView list = refreshed(activity, lists(second, first));
        // Card 1 is the older trip, first. Only it is tagged PASSENGER in the engine; second keeps
        // DRIVER.
        View tag = card(list, 1).findViewById(R.id.tag_trip_button);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked through its shadow with the passenger item, as a tap on
        // that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_passenger));
        SignedIn.until(() -> "PASSENGER".equals(engineTrip(first).ContextTag()));
        assertEquals("DRIVER", engineTrip(second).ContextTag());
        // The stored trip catches up later, so the list is pulled again until row 1 shows the tag.
        list = refreshed(activity, l -> "PASSENGER".equals(((BWTrip) l.getAdapter().getItem(1)).getTag()));
        assertEquals("PASSENGER", ((BWTrip) list.getAdapter().getItem(1)).getTag());

        // The tag screen: keeping the trip's tag is no change, picking another reports it.
        Intent intent = new Intent(activity, TagActivity.class).putExtra("KeyTripUuid", first.toString()).putExtra("KeyTripTag", "PASSENGER");
        // Opened with the trip's current tag, picking that same tag and leaving gives
        // RESULT_CANCELED. Picking another gives RESULT_OK with the trip's id in tripUuid.
        TagActivity same = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        same.findViewById(R.id.tag_passenger).performClick();
        same.findViewById(R.id.header_left_button_frame).performClick();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        TagActivity other = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        other.findViewById(R.id.tag_water).performClick();
        other.findViewById(R.id.header_left_button_frame).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals(first.toString(), shadowOf(other).getResultIntent().getStringExtra("tripUuid"));
    }

    @Test
    public void aCardOpensItsTripDetailsShowingThatTripAlone() throws Exception {
        SignedIn.start();
        // The trip detail view feature makes a card's map open the details screen.
        features("ENABLE_TRIP_DETAIL_VIEW");
        UUID first = drive(52.0, 11);
        UUID second = drive(53.0, 11);
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        ListView list = refreshed(activity, lists(second, first));
        // The intent the tap started carries the older trip's id in KEY_TRIP_ID; the screen opened
        // from it lists only that trip.
        card(list, 1).findViewById(R.id.map_layout).performClick();
        Intent details = SignedIn.nextScreen();
        assertEquals(first.toString(), details.getStringExtra("KEY_TRIP_ID"));
        TripDetailsActivity screen = (TripDetailsActivity) SignedIn.open(details);
        ListView one = screen.findViewById(R.id.list_view_trips);
        SignedIn.until(() -> one.getAdapter().getCount() == 1);
        assertEquals(first, ((BWTrip) one.getAdapter().getItem(0)).getId());

        // A link with a broken trip id shows the empty state.
        screen = (TripDetailsActivity) SignedIn.open(new Intent(activity, TripDetailsActivity.class).putExtra("KEY_TRIP_ID", "not-a-trip"));
        View noTrip = screen.findViewById(R.id.linear_layout_no_trip);
        SignedIn.until(() -> noTrip.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_view_trips)).getAdapter().getCount());
    }
}
