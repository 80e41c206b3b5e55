/*
 * Checks the jobs screen end to end under Robolectric: what the app opens on at launch, how a job
 * row is laid out and opened by touch, how the filter and the search change the list, and how
 * creating a job from a template leads to its detail screen. Both tests set up the user,
 * organization, templates and jobs with Jobs, drive the screens through SignedIn.open and
 * SignedIn.nextScreen, and wait for asynchronous results with SignedIn.until. assertInside is a
 * recursive geometry check used on the laid-out row. The @After method ends the session so each
 * test starts from a fresh Jobs.start().
 */
package com.talvolia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.JobsActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWJobFilter;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.SignedIn;
import app.ui.CreateJobFragment;
import app.ui.HeaderFragment;
import app.ui.JobFilterFragment;
import app.ui.JobFilterHeaderFragment;

@RunWith(RobolectricTestRunner.class)
public class JobListJobsTest {
    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /** Every shown view from view down lies within the row (across too, but for scrolled strips). */
    private static void assertInside(View row, View view, boolean across) {
        int left = 0, top = 0;
        // getLeft and getTop are relative to the direct parent, so they are added up until row is
        // reached to get offsets in row's coordinates.
        for (View v = view; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        // Hidden or rotated views, and everything beneath them, are skipped, because their layout
        // bounds do not show where they are drawn.
        if (view.getVisibility() != View.VISIBLE || view.getRotation() != 0) return;
        assertTrue(view + " at " + left + "," + top, top >= 0 && top + view.getHeight() <= row.getHeight()
                && (!across || left >= 0 && left + view.getWidth() <= row.getWidth()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of a HorizontalScrollView may run wider than the row by design, so
                // across is switched off for the whole subtree beneath it.
                assertInside(row, ((ViewGroup) view).getChildAt(i), across && !(view instanceof HorizontalScrollView));
            }
        }
    }

    /** With an org and an undone job the app opens on the jobs (undone ones); the filter adds the done ones. */
    @Test
    public void theJobListOpensFirstAndItsFilterWidensIt() throws Exception {
        BWApplication app = Jobs.start();
        Jobs.job(Jobs.template(1, "Oil change"));
        int tyres = Jobs.job(Jobs.template(2, "Tyre swap"));
        AtomicReference<String> done = new AtomicReference<>();
        // Marking the second job done leaves one undone job, which is the only one the default
        // filter lists.
        FleetManager.UpdateJobProgress(tyres, Job.Progress.done, SignedIn.listener(done));
        SignedIn.await(done);

        SignedIn.open(new Intent(app, LauncherActivity.class));
        // The launcher forwards to another screen instead of showing one, so the next started
        // intent is read and opened by hand.
        Intent first = SignedIn.nextScreen();
        assertEquals(JobsActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1L, Jobs.manager(app).lastUpdate);
        Activity screen = SignedIn.open(first);
        JobListFragment list = Jobs.fragment(screen, JobListFragment.class);
        // The adapter fills asynchronously; one row means the done job is left out.
        SignedIn.until(() -> list.adapter.getCount() == 1);
        assertEquals("Oil change", list.adapter.getItem(0).getTitle());

        // Laid out at the screen's width, the row keeps its views inside its measured height, the
        // mask lies over all of it, and a tap in the row's middle opens the job.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The list view is measured and laid out by hand at the screen width and 2000 pixels tall,
        // since no window lays it out here.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.listView.layout(0, 0, width, 2000);
        // Index 1 is used because the first child is the search header.
        View row = list.listView.getChildAt(1); // below the search header
        JobListAdapter.ViewHolder holder = (JobListAdapter.ViewHolder) row.getTag();
        // The row height is a density-scaled dimension: at density 2 it is 224 pixels, and the int
        // cast truncates any fraction.
        assertEquals((int) (112 * app.getResources().getDisplayMetrics().density), row.getHeight());
        // Comparing width and height as one string shows both numbers if either one is wrong.
        assertEquals(width + "x" + row.getHeight(), holder.maskLayout.getWidth() + "x" + holder.maskLayout.getHeight());
        assertInside(row, holder.jobFrontLayout, true);
        assertTrue(holder.progressText.isShown() && holder.progressText.getText().length() > 0);
        float y = row.getTop() + row.getHeight() / 2f;
        // A DOWN and an UP at the same point form a tap, which the list delivers as an item click
        // on the row under y.
        list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2f, y, 0));
        list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, y, 0));
        assertEquals(JobDetailActivity.class.getName(), SignedIn.nextScreen().getComponent().getClassName());

        JobFilterHeaderFragment header = Jobs.fragment(screen, JobFilterHeaderFragment.class);
        header.filterButton.performClick();
        ExpandableListView rows = ((JobFilterFragment) header.getChildFragmentManager().getFragments().get(0)).listView;
        // Converts the child position of Done, inside group 5 of the filter list, into the flat
        // position that performItemClick expects.
        int progressDone = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, Job.Progress.done.ordinal()));
        rows.performItemClick(null, progressDone, Job.Progress.done.ordinal());
        // The choice only takes effect after the dialog's positive button is pressed; then the
        // done job joins the list, making two rows.
        header.filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> list.adapter.getCount() == 2);
        // The widened filter is also saved, as loadFilter reads it back with the done progress
        // included.
        assertTrue(BWJobFilter.loadFilter(app).getProgresses().contains(Job.Progress.done));
        StringBuilder chips = new StringBuilder();
        // Chip texts are joined so the assertion message shows every chip if Done is missing.
        for (int i = 0; i < header.chipGroup.getChildCount(); i++) chips.append(((TextView) header.chipGroup.getChildAt(i)).getText());
        assertTrue(chips.toString(), chips.toString().contains("Done"));

        // A search that matches nothing: the list says so.
        list.search.getEditText().setText("brakes");
        // The search runs on the Enter key, not while typing, so setText alone would not change
        // the list.
        list.search.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SignedIn.until(() -> list.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, list.noResults.getVisibility());
    }

    /** + opens the template picker (empty at first), a template makes the job, its detail opens. */
    @Test
    public void aJobMadeFromATemplateOpensItsDetail() throws Exception {
        BWApplication app = Jobs.start();
        JobsActivity screen = (JobsActivity) SignedIn.open(new Intent(app, JobsActivity.class));
        HeaderFragment header = Jobs.fragment(screen, HeaderFragment.class);
        header.rightImageButton.performClick();
        // With no templates, pressing + only shows the Nothing to display toast; the dialog that
        // opened is then dismissed with its negative button.
        SignedIn.until(() -> "Nothing to display".equals(ShadowToast.getTextOfLatestToast()));
        screen.templateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SignedIn.until(() -> screen.templateDialog == null);

        Jobs.template(1, "Oil change");
        Jobs.template(2, "Tyre swap");
        header.rightImageButton.performClick();
        CreateJobFragment picker = Jobs.fragment(screen, CreateJobFragment.class);
        // Waits until both templates are loaded in the picker before picking one, so position 1 is
        // Tyre swap.
        SignedIn.until(() -> picker.templates.size() == 2);
        Jobs.row(picker.recyclerView, 1).itemView.performClick();

        Intent detail = SignedIn.nextScreen();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the new job's id under KeyOrgId, and the job list manager
        // already knows that job by its title.
        assertEquals("Tyre swap", Jobs.manager(app).getJob(detail.getIntExtra("KeyOrgId", -1)).getTitle());
        // Picking a template also closes the template dialog and clears the field.
        assertNull(screen.templateDialog);
    }
}
