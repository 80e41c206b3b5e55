/*
 * Holds the current journey in a MutableLiveData and derives two point lists from it by switchMap
 * over JourneyPointDao queries.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import app.journey.JourneyManager;
import app.journey2.FenceStep;
import app.journey2.Journey;
import app.journey2.JourneyPointDao;

/**
 * One journey row's data: setting journey switches stops (the non-route points) and routePoints
 * (the route's points) to that journey's stored points.
 */
public class RouteViewModel extends AndroidViewModel {
    public final MutableLiveData<Journey> journey = new MutableLiveData<>();
    public final LiveData<List<FenceStep>> stops;
    public final LiveData<List<FenceStep>> routePoints;

    public RouteViewModel(@NonNull Application application) {
        super(application);
        JourneyPointDao dao = JourneyManager.getInstance(application).database.getJourneyItemDao();
        // switchMap drops the previous journey's query when a new journey is set and emits nothing
        // before the first one. stops come from observeSegments and routePoints from
        // observePoints, both keyed by the journey id.
        stops = Transformations.switchMap(journey, item -> (LiveData<List<FenceStep>>) dao.observeSegments(item.id));
        routePoints = Transformations.switchMap(journey, item -> (LiveData<List<FenceStep>>) dao.observePoints(item.id));
    }
}
