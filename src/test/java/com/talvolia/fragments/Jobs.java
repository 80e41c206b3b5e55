/*
 * Holds the setup steps shared by the job tests: starting a signed-in session in organization
 * ACME, adding job templates to the backend engine, creating jobs, reading them back, and finding
 * views and fragments on screens that Robolectric built. start() must run first, because it fills
 * the static orgId that template() stamps on every template. The remaining helpers wrap
 * asynchronous FleetManager calls with SignedIn.await, or lay out recycler views so that their row
 * holders exist.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.engine.ShadowContextEngine;
import com.talvolia.common.BWApplication;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.SignedIn;
import app.fleet2.JobListManager;
import app.fleet2.JoinGroupListener;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;

/** Shared steps of the job tests: a signed-in user in an organization, templates, jobs. */
final class Jobs {
    /**
     * The id of the organization joined in start(), shared by every later template() call until
     * start() runs again.
     */
    static int orgId;

    private Jobs() {
    }

    /** Signed in and a member of organization "ACME", joined as the fleets screen does. */
    static BWApplication start() throws Exception {
        BWApplication app = SignedIn.start();
        // Looks up the organization service by its registry number in ServiceFactory; the cast
        // must hold for the join below.
        OrganizationService orgs = (OrganizationService) ServiceFactory.getInstance(app).getService(2);
        AtomicReference<String> joined = new AtomicReference<>();
        // SignedIn.fleet("ACME") runs before JoinGroup, so the group exists when the join request
        // is made.
        SignedIn.fleet("ACME");
        FleetManager.JoinGroup("ACME", new JoinGroupListener(orgs, new OrganizationService.SimpleResultCallback() {
            @Override public void onSuccess() { joined.set("ok"); }
            @Override public void onFailure(String error) { joined.set(error); }
        }));
        // A join is accepted only if the callback reported ok and the service then lists at least
        // one organization; otherwise setup stops with an AssertionError.
        if (!"ok".equals(SignedIn.await(joined)) || !orgs.hasOrganizations()) throw new AssertionError("not joined");
        orgId = orgs.getOrganizations().get(0).getId();
        return app;
    }

    static JobListManager manager(BWApplication app) {
        return (JobListManager) ServiceFactory.getInstance(app).getService(31);
    }

    /** A job template of ACME, as an admin makes it; tasks as type, title pairs. */
    static int template(int id, String title, String... tasks) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < tasks.length; i += 2) {
            // Tasks come in pairs of type and title, so an odd count reads past the end of the
            // array; ids step by two from id times 100, so template 3 with two tasks gets task ids
            // 300 and 302.
            list.put(new JSONObject().put("id", id * 100 + i).put("jobTaskTypeId", tasks[i]).put("title", tasks[i + 1])
                    .put("configuration", new JSONObject().put("values", new JSONArray().put("Yes").put("No"))));
        }
        ShadowContextEngine.addBackendItem("jobTemplates", new JSONObject().put("id", id).put("title", title)
                .put("org", new JSONObject().put("id", orgId)).put("tasks", list));
        return id;
    }

    /** A job for me from a template, as CreateJobFragment asks for it. */
    static int job(int templateId) throws Exception {
        AtomicReference<Object> id = new AtomicReference<>();
        // CreateJob is called with 0 and a null time zone, and await returns the id as an Integer.
        FleetManager.CreateJob(SignedIn.ME, templateId, 0, null, SignedIn.handler(id));
        return (Integer) SignedIn.await(id);
    }

    /** The job as the engine holds it; null once deleted. */
    @SuppressWarnings("unchecked")
    static JSONObject saved(int id) {
        AtomicReference<Object> jobs = new AtomicReference<>();
        ArrayList<Long> ids = new ArrayList<>();
        ids.add((long) id);
        FleetManager.GetJobs(ids, 1, 1, new PaginatedQueryHandler<ArrayList<Job>>() {
            // Stores the whole result list; on failure the message is stored instead.
            @Override public void Result(int page, int pages, int total, ArrayList<Job> result) { jobs.set(result); }
            @Override public void OnFail(int code, String msg) { jobs.set(msg); }
        });
        try {
            ArrayList<Job> found = (ArrayList<Job>) SignedIn.await(jobs);
            // An empty list means the engine no longer holds the job, so null is returned;
            // otherwise the job's JSON.
            return found.isEmpty() ? null : found.get(0).ToJson();
        } catch (InterruptedException e) {
            // The InterruptedException is turned into an AssertionError so that callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** Lays the list out, as the screen would, and returns the row holder at position. */
    static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        // A RecyclerView only makes holders for rows it has laid out, so the list is measured and
        // laid out at 800 by 2000 pixels first; a position beyond that height still gives null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    /** Picks the item with that text in the open bottom sheet, once the sheet shows it. */
    static void pick(FragmentActivity screen, String text) throws InterruptedException {
        AtomicReference<BottomSheetAdapter.BottomSheetViewHolder> found = new AtomicReference<>();
        // Polls because the sheet and its rows may not exist yet; each pass searches the rows
        // again from the start.
        SignedIn.until(() -> {
            BottomSheetListDialog sheet = (BottomSheetListDialog) screen.getSupportFragmentManager().findFragmentByTag("BottomSheetFragmentTag");
            // The loop condition guards a sheet that has not been added yet and a sheet whose
            // recycler view is not yet created.
            for (int i = 0; sheet != null && sheet.recyclerView != null && i < sheet.recyclerView.getAdapter().getItemCount(); i++) {
                BottomSheetAdapter.BottomSheetViewHolder row = (BottomSheetAdapter.BottomSheetViewHolder) row(sheet.recyclerView, i);
                // If several rows hold the text, the last one matched wins.
                if (text.equals(row.item)) found.set(row);
            }
            return found.get() != null;
        });
        found.get().button.performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Searches only the activity's top-level fragments, not child fragments, and returns the
        // first one of that type.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
