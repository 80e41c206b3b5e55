/*
 * Resolves the fence collection for the current account from one page of collection results. If no
 * name matches and no id is set, it creates a collection with a random UUID under that name.
 * FenceCollectionCheck then reads the id back from the reply, and ForwardingCallback relays its
 * verdict to this lookup's callback.
 */
package app.journey;

import android.content.Context;

import com.mivaren.context.FleetManager;
import com.mivaren.context.GeoFenceCollection;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.UUID;

public final class FenceCollectionLookup implements PaginatedQueryHandler {

    public final JourneyManager.ResultCallback callback;
    public final Context context;
    public final JourneyManager manager;

    public FenceCollectionLookup(JourneyManager instance, Context base, JourneyManager.ResultCallback outcome) {
        manager = instance;
        context = base;
        callback = outcome;
    }

    @Override
    public final void OnFail(int err, String label) {
        callback.onResult(false);
    }

    @Override
    public final void Result(int start, int count, int total, Object results) {
        ArrayList<GeoFenceCollection> collections = (ArrayList<GeoFenceCollection>)results;

        for(GeoFenceCollection collection : collections) {
            if(manager.getCollectionName(context).equals(collection.Name())) {
                manager.collectionId = collection.GetUuid("id").toString();
                break;
            }
        }

        // collectionId may already be set from an earlier lookup when the name is unchanged, in
        // which case creation is skipped and true is reported.
        if(manager.collectionId == null) {
            FleetManager.SetGeoFenceCollection(UUID.randomUUID(), manager.getCollectionName(context), new FenceCollectionCheck(manager, context, new ForwardingCallback(this)));
        } else {
            callback.onResult(true);
        }
    }
}
