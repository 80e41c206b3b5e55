/*
 * Sets up the journeys screen. A JourneyAdapter receives the main cache's journeys from an
 * observable DAO query. A FleetManager request passes the collections it returns through
 * FenceCollectionLookup and CacheRefreshCallback, both given the JourneyManager singleton.
 */
package journeys;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import java.util.List;

import app.fleet2.ServiceFactory;
import app.journey.CacheRefreshCallback;
import app.journey.FenceCollectionLookup;
import app.journey.JourneyManager;
import app.journey2.CacheType;
import app.journey3.JourneyAdapter;
import app.ui.BaseFragment;

/**
 * The journeys list: the journeys of the main cache, kept in step with the journey database. On
 * opening, the user's journey collection is looked up (made if missing) and its journeys fetched
 * into the main cache.
 */
public class JourneysFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public JourneyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_journeys;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        recyclerView = view.findViewById(R.id.journeys_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JourneyAdapter();
        recyclerView.setAdapter(adapter);
        JourneyManager manager = JourneyManager.getInstance(getContext());
        manager.database.getJourneyDao().observeByCache(CacheType.__main_cache__)
                .observe(getViewLifecycleOwner(), journeys -> adapter.submitList((List) journeys));
        // The refresh's outcome is ignored here.
        FleetManager.GetGeoFenceCollections(1, 10, new FenceCollectionLookup(manager, getContext(),
                new CacheRefreshCallback(manager, success -> { })));
    }
}
