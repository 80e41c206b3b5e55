/*
 * Drives the job logs feed in a signed-in session. The test creates two jobs from a backend
 * template, comments on the second and adds another driver's log entry, then opens JobLogsActivity
 * and reads the feed's rows. The expected order puts the other driver's entry first and the
 * comment second. Only a row for the user's own job opens JobDetailActivity when clicked.
 * SignedIn.stop ends the session after each test.
 */
package app.ui;

import static app.SignedIn.await;
import static app.SignedIn.listener;
import static app.SignedIn.until;
import static com.talvolia.fragments.JobExtrasJobsTest.createJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.JobLogsActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;

/** The community feed (job 8): what happened to the jobs, newest first. */
@RunWith(RobolectricTestRunner.class)
public class JobLogsFeedTest {

    @After
    public void stop() throws InterruptedException { SignedIn.stop(); }

    /**
     * Finds a row by its position among the RecyclerView's child views, so only rows already laid
     * out can be read.
     */
    static String title(JobLogsFragment feed, int row) {
        return ((TextView) feed.recyclerView.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theFeedListsJobEventsAndOpensOnlyReadableJobs() throws Exception {
        SignedIn.start();
        ShadowContextEngine.addBackendItem("jobTemplates", new JSONObject().put("id", 501).put("title", "Tow truck").put("tasks", new JSONArray()));
        createJob(501);
        int second = createJob(501);
        AtomicReference<String> posted = new AtomicReference<>();
        FleetManager.PostJobComment(second, "On my way", listener(posted));
        assertEquals("ok", await(posted));
        // Another driver's job: its entry shows, but the job is not this user's to open.
        ShadowContextEngine.addBackendItem("identities", new JSONObject().put("id", 99).put("firstName", "Sam").put("lastName", "Other"));
        // The job's only assignee is identity 99 and not the signed-in user, and the test expects
        // that to leave its row unclickable.
        JSONObject other = new JSONObject().put("identity", new JSONObject().put("id", 99));
        ShadowContextEngine.addBackendItem("jobLogs", new JSONObject().put("id", 900).put("actionType", "created")
                .put("job", new JSONObject().put("id", 900).put("title", "Crane").put("jobAssignees", new JSONArray().put(other)))
                .put("createdAt", 1_800_000_000_000L).put("signedInIdentity", new JSONObject().put("id", 99)));

        JobLogsActivity activity = Robolectric.buildActivity(JobLogsActivity.class).setup().get();
        JobLogsFragment feed = (JobLogsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JobLogsFragment).findFirst().get();
        // A row can exist before its title is filled in, so the wait covers both the adapter's
        // four entries and non-empty titles in the first two laid-out rows.
        until(() -> feed.recyclerView.getAdapter().getItemCount() == 4 && feed.recyclerView.getChildCount() > 1 && !title(feed, 0).isEmpty() && !title(feed, 1).isEmpty());
        assertEquals("Sam Other created Crane", title(feed, 0));
        assertEquals(SignedIn.USER + " commented on Tow truck", title(feed, 1));
        assertFalse(feed.recyclerView.getChildAt(0).isClickable());

        feed.recyclerView.getChildAt(1).performClick();
        Intent next = SignedIn.nextScreen();
        assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
        // The job id travels in the extra named "KeyOrgId" and must equal the commented job's id.
        assertEquals(second, next.getIntExtra("KeyOrgId", -1));
    }
}
