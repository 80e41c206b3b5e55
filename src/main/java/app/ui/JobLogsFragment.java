/*
 * Shows a pull-to-refresh list of job logs with an empty-state panel. setupView looks up the
 * views, installs a vertical list adapter, loads the theme logo and the empty text into the empty
 * panel, routes swipe gestures through a DispatchCallback, and then starts the first load.
 * loadJobLogs switches the screen to its loading state and asks FleetManager for the first page of
 * logs across every organization of the current user. The reply goes to a JobLogPageHandler
 * wrapping a JobLogsCallback. That callback sees the fragment only through a weak reference.
 * Without a user service the empty panel is shown instead.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.DispatchCallback;
import app.fleet2.JobLogPageHandler;
import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.mivaren.context.FleetManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JobLogsFragment extends BaseFragment {

    /**
     * The request pages from DEFAULT_INDEX + 1, so a value of 0 here asks for page 1.
     */
    public static final int DEFAULT_INDEX = 0;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Holds the whole root view passed to setupView, not the empty-state panel, which is
     * emptyLayout.
     */
    public View emptyView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_logs;
    }

    @Override
    public final void setupView(ServiceFactory registry, View view) {
        emptyView = view;

        refreshLayout = view.findViewById(R.id.refresh_swipe);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new JobLogAdapter());

        emptyLayout = view.findViewById(R.id.linear_layout_empty);

        var typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        var emptyImage = (ImageView) view.findViewById(R.id.image_view_empty);
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(emptyImage);

        var emptyTextView = (TextView) view.findViewById(R.id.text_view_empty);
        emptyTextView.setTypeface(typeface);
        emptyTextView.setText(getResources().getString(R.string.job_log_empty));

        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.gray);
        // Swipes are dispatched through DispatchCallback, built with the selector 3 and this
        // fragment as its target.
        refreshLayout.setOnRefreshListener(new DispatchCallback(3, this));

        // Runs last because loadJobLogs touches refreshLayout, recyclerView and emptyLayout, which
        // must already be assigned above.
        loadJobLogs();
    }

    public final void loadJobLogs() {
        var tripService = getUserService();

        // Starts each load in the list state: spinner on, list visible, empty panel hidden,
        // whatever the previous result showed.
        refreshLayout.setRefreshing(true);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        if (tripService != null) {
            // The callback reaches the fragment only through this weak reference, so a pending
            // request does not keep the fragment strongly reachable.
            var reference = new WeakReference<>(this);
            var listener = new app.ui.JobLogsCallback(reference);

            var organizationIds = new ArrayList<Integer>();

            for (var organization : tripService.getOrganizations()) {
                organizationIds.add(organization.getId());
            }

            // With two organizations of ids 4 and 9, this requests page 1 (0 + 1) of at most 50
            // logs for [4, 9], with an empty second filter list.
            FleetManager.GetJobLogs(organizationIds, new ArrayList<>(), DEFAULT_INDEX + 1, 50, new JobLogPageHandler(listener));
        } else {
            // No user service means nothing to query, so the spinner stops and the empty panel
            // replaces the list.
            refreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
