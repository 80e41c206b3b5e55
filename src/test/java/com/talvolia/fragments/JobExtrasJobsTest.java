/*
 * Drives a job's detail screen under Robolectric and checks each change twice: once in the backend
 * engine, read back through FleetManager, and once in the views. The static helpers createJob,
 * engineJob and openJob make a job, read it back by id and open its detail screen, and
 * JourneysJobTest reuses them. Each test calls SignedIn.start() itself and the @After method calls
 * SignedIn.stop(), so no session carries over between tests. Comments and attachments are posted
 * through child fragments of the detail screen's JobInfoFragment, and links are made through
 * JobLinksFragment's template dialog.
 */
package com.talvolia.fragments;

import static app.SignedIn.ME;
import static app.SignedIn.await;
import static app.SignedIn.handler;
import static app.SignedIn.listener;
import static app.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hach.fleet.R;
import com.mivaren.context.Comment;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.mivaren.context.PaginatedQueryHandler;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.JobsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaren.engine.ShadowContextEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.SignedIn;
import app.attachment.AttachmentMenu;

/** Comments and attachments (job 5) and links (job 6) of a job, on its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class JobExtrasJobsTest {

    @After
    public void stop() throws InterruptedException { SignedIn.stop(); }

    /**
     * Creates a job from templateId through FleetManager.CreateJob with a fixed timestamp and the
     * default time zone, then blocks until the handler delivers the new id, which comes back as an
     * Integer.
     */
    public static int createJob(long templateId) throws InterruptedException {
        AtomicReference<Object> created = new AtomicReference<>();
        FleetManager.CreateJob(ME, templateId, 1_900_000_000_000L, TimeZone.getDefault(), handler(created));
        return (Integer) await(created);
    }

    /** The job as the server holds it, or null. */
    public static Job engineJob(int id) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // Asks for a single page of one item that holds only this id, so data has either this job
        // or nothing.
        FleetManager.GetJobs(Collections.singletonList((long) id), 1, 1, new PaginatedQueryHandler<ArrayList<Job>>() {
            // An empty result and a failure both store the string "none", a value that is not a
            // Job, so both come out as null below.
            @Override public void Result(int p, int s, int t, ArrayList<Job> data) { out.set(data.isEmpty() ? "none" : data.get(0)); }
            @Override public void OnFail(int code, String msg) { out.set("none"); }
        });
        // Once await returns, out holds a Job or "none", and the instanceof check maps "none" to
        // null.
        return await(out) instanceof Job ? (Job) out.get() : null;
    }

    /** The job's detail screen, as a tap on the job opens it. */
    public static JobDetailActivity openJob(int id) throws InterruptedException {
        // The job id travels in the extra named KeyOrgId, which is the key the detail screen
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("KeyOrgId", id);
        JobDetailActivity activity = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // setup() returns before the details fragment has a view, so the test polls until it does
        // before touching any child fragment.
        until(() -> activity.jobDetailsFragment != null && activity.jobDetailsFragment.getView() != null);
        return activity;
    }

    @Test
    public void commentsAndPicturesAreAddedToAJob() throws Exception {
        SignedIn.start();
        int id = createJob(0);
        JobDetailActivity activity = openJob(id);
        JobInfoFragment info = activity.jobDetailsFragment;

        // Each section is a child fragment of JobInfoFragment and is found by its container id,
        // not in the activity's own fragment manager.
        CommentsFragment comments = (CommentsFragment) info.getChildFragmentManager().findFragmentById(R.id.comments_fragment);
        comments.sendButton.performClick(); // nothing typed: nothing is posted
        for (String text : new String[] {"Tyre changed", "Invoice on the seat"}) {
            comments.commentInput.setText(text);
            comments.sendButton.performClick();
            // Waits for the input to be enabled again before the next text is typed, so the second
            // comment is never sent while the first is still in flight.
            until(() -> comments.commentInput.isEnabled());
        }
        AtomicReference<ArrayList<Comment>> posted = new AtomicReference<>();
        FleetManager.GetJobComments(id, 1, 10, new PaginatedQueryHandler<ArrayList<Comment>>() {
            @Override public void Result(int p, int s, int t, ArrayList<Comment> data) { posted.set(data); }
            @Override public void OnFail(int code, String msg) { }
        });
        // Two posts and not three, because the first click with an empty input added nothing;
        // index 1 is the second text sent.
        assertEquals(2, await(posted).size());
        assertEquals("Invoice on the seat", posted.get().get(1).Body());
        // The screen's adapter must match the server's count, which shows the list was refreshed
        // after each post.
        assertEquals(2, comments.commentsList.getAdapter().getCount());

        AttachmentsFragment files = (AttachmentsFragment) info.getChildFragmentManager().findFragmentById(R.id.attachments_fragment);
        // Granting the gallery permission up front lets the gallery button start the picker
        // straight away instead of asking for the permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AttachmentMenu.galleryPermission);
        ShadowActivity screen = shadowOf(activity);
        for (String name : new String[] {"tyre.png", "invoice.png"}) {
            files.getView().findViewById(R.id.add_attachment_button).performClick();
            files.attachmentMenu.popupWindow.getContentView().findViewById(R.id.button_gallery).performClick();
            // The gallery button starts a chooser for a result; the test catches that request
            // instead of showing any real picker.
            ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            // The picked file needs content, so three bytes are written to it in the app's files
            // dir.
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
            // Feeds the picked file's Uri back as an OK result to the same request, as a picker
            // would.
            screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The count is taken before the result arrives, so the wait is for exactly one new
            // attachment, for example 0 becoming 1 and then 1 becoming 2.
            int count = files.attachments.size();
            until(() -> files.attachments.size() == count + 1);
        }
        // The server keeps the attachments in upload order, so index 1 is the second file,
        // invoice.png.
        assertEquals(2, engineJob(id).Attachments().size());
        assertEquals("invoice.png", engineJob(id).Attachments().get(1).Title());
        assertEquals(2, files.recyclerView.getAdapter().getItemCount());
    }

    /** Taps "Create child job" and picks the template in the dialog that opens. */
    static void createChildJob(JobLinksFragment links) throws InterruptedException {
        // Clicks the cell inside the add-child fragment's view, which opens linkDialog.
        links.addChildFragment.getView().findViewById(R.id.cell_linear_layout).performClick();
        until(() -> links.linkDialog != null);
        RecyclerView templates = links.linkDialog.findViewById(R.id.recyclerView);
        // Waits until the one template is both in the adapter and laid out as a child, because
        // getChildAt(0) below needs a view that exists.
        until(() -> templates.getAdapter().getItemCount() == 1 && templates.getChildCount() == 1);
        templates.getChildAt(0).performClick();
    }

    /** The label above the linked job at index in the links section. */
    static String label(JobLinksFragment links, int index) {
        // Each link adds two views to linksLayout, a TextView label and then the job, so labels
        // sit at the even indexes 0, 2 and so on.
        return ((TextView) links.linksLayout.getChildAt(index)).getText().toString();
    }

    @Test
    public void childJobsAreLinkedUnderTheirParent() throws Exception {
        SignedIn.start();
        // Template 501 is registered only after the parent job exists, using the parent's OrgId,
        // so the template belongs to the same organization that the template dialog lists.
        SignedIn.join("ACME");
        int parent = createJob(501);
        ShadowContextEngine.addBackendItem("jobTemplates", new JSONObject().put("id", 501).put("title", "Tow truck")
                .put("org", new JSONObject().put("id", engineJob(parent).OrgId())).put("tasks", new JSONArray()));
        JobDetailActivity activity = openJob(parent);
        JobLinksFragment links = (JobLinksFragment) activity.jobDetailsFragment.getChildFragmentManager().findFragmentById(R.id.links_fragment);
        for (int n = 1; n <= 2; n++) {
            createChildJob(links);
            int count = n;
            // A link is done once the dialog has closed and the layout holds two views per child,
            // for example 4 views after the second child.
            until(() -> links.linkDialog == null && links.linksLayout.getChildCount() == 2 * count);
        }
        assertEquals(2, engineJob(parent).Links().size());
        // The parent's screen labels both as children, a child's screen labels its parent, and in the
        // job list the parent's row holds the two children, a child's row its parent.
        assertEquals("Child Child", label(links, 0) + " " + label(links, 2));
        // The parent's first link points at a child; its ObjectJob id is used to open that child's
        // screen.
        int child = engineJob(parent).Links().get(0).ObjectJob().Id();
        JobLinksFragment childLinks = (JobLinksFragment) openJob(child).jobDetailsFragment.getChildFragmentManager().findFragmentById(R.id.links_fragment);
        until(() -> childLinks.linksLayout.getChildCount() == 2);
        assertEquals("Parent", label(childLinks, 0));
        // The job list holds the parent and its two children, three rows in all.
        JobListFragment list = Jobs.fragment(Robolectric.buildActivity(JobsActivity.class).setup().get(), JobListFragment.class);
        until(() -> list.adapter.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = list.adapter.getView(i, null, list.listView);
            JobListAdapter.ViewHolder holder = (JobListAdapter.ViewHolder) row.getTag();
            boolean isParent = holder.job.getId() == parent;
            // A chip group counts only while its layout is shown, so a hidden group counts as 0:
            // the parent must show 2 children and no parent, and each child must show 1 parent and
            // no children.
            assertEquals(isParent ? 2 : 0, holder.childrenLayout.getVisibility() == View.VISIBLE ? holder.childrenChipGroup.getChildCount() : 0);
            assertEquals(isParent ? 0 : 1, holder.parentsLayout.getVisibility() == View.VISIBLE ? holder.parentsChipGroup.getChildCount() : 0);
            // The heading looked up depends on the row, Children for the parent and Parents for a
            // child.
            TextView heading = row.findViewById(isParent ? R.id.children_text_view : R.id.parents_text_view);
            assertEquals(isParent ? "Children" : "Parents", heading.getText().toString());
        }

        // The parent is gone from the server meanwhile: the new job can't be linked and is deleted again.
        AtomicReference<String> deleted = new AtomicReference<>();
        // DeleteJob removes the parent on the server while its screen is still open, so the next
        // link attempt refers to a job that no longer exists.
        FleetManager.DeleteJob(parent, listener(deleted));
        assertEquals("ok", await(deleted));
        // Creating a job now pins the id counter: if last is 7, a child made next would get 8.
        int last = createJob(0); // the child would get the next id
        createChildJob(links);
        until(() -> "Error".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The failed link shows an Error toast and leaves no job behind at last + 1.
        assertNull(engineJob(last + 1));
    }
}
