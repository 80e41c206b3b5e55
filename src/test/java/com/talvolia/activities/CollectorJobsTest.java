/*
 * Drives CollectorActivity in a signed-in session. It picks a movement label and a position label
 * from popup menus, then waits for the combined label to reach ActivityManager. It then records
 * two trips and answers the keep-or-delete dialog differently for each. Afterwards the engine's
 * copies of both trips are checked, including the deleted one.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupMenu;

import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.talvolia.fragments.InfoItemFragment;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.SignedIn;
import app.ui.ToggleRowFragment;

@RunWith(RobolectricTestRunner.class)
public class CollectorJobsTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /**
     * Clicking the row's cell opens a popup, and the item is chosen by calling the menu's click
     * listener with the item at that index, as a tap would.
     */
    private static void pick(InfoItemFragment row, int item) {
        row.cellLayout.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    /** Records one labelled activity and answers the keep-or-delete question with button. */
    private static UUID record(CollectorActivity collector, double lat, int button) throws Exception {
        ToggleRowFragment recording = null;
        // Several ToggleRowFragments may exist, but only those whose view has a parent count, and
        // the last such one in the list is used.
        for (androidx.fragment.app.Fragment f : collector.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToggleRowFragment && f.getView().getParent() != null) recording = (ToggleRowFragment) f;
        }
        recording.getView().findViewById(R.id.on_off_toggle_button).performClick();
        SignedIn.until(() -> collector.driveId != null);
        UUID id = collector.driveId;
        // Locations near the given latitude are fed through TripsJobsTest's helper between the two
        // toggle clicks, so the trip has a track.
        TripsJobsTest.feed(lat, 11);
        recording.getView().findViewById(R.id.on_off_toggle_button).performClick();
        TripsJobsTest.answer(button);
        SignedIn.until(() -> collector.driveId == null); // kept, or marked deleted in the engine
        return id;
    }

    @Test
    public void labelledRecordingsAreKeptOrMarkedDeleted() throws Exception {
        SignedIn.start();
        CollectorActivity collector = Robolectric.buildActivity(CollectorActivity.class).setup().get();
        pick(collector.movementFragment, 3);
        pick(collector.positionFragment, 1);
        SignedIn.until(() -> "cycle.pocket.1".equals(ActivityManager.GetActivityLabel())); // saved after half a second
        assertEquals("Cycling", collector.movementFragment.textView.getText().toString());

        UUID kept = record(collector, 52.0, DialogInterface.BUTTON_POSITIVE);
        UUID deleted = record(collector, 53.0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ActivityManager.ActiveManualDrives().isEmpty());
        assertEquals("DRIVER", TripsJobsTest.engineTrip(kept).ContextTag());
        assertEquals("WATER", TripsJobsTest.engineTrip(deleted).ContextTag());
        // The deleted trip is still found in the engine with its 111 m distance, within 1 m, so
        // deleting marks it and does not remove it.
        assertEquals(111, TripsJobsTest.engineTrip(deleted).Distance(), 1);
    }
}
