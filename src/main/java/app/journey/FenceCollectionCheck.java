/*
 * Handles the reply to a collection request: it scans the returned collections for one whose name
 * equals the manager's per-account collection name, stores that collection's id on the manager,
 * and reports to the callback whether an id is now set.
 */
package app.journey;

import android.content.Context;

import com.mivaren.context.GeoFenceCollection;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

public final class FenceCollectionCheck implements QueryHandler {

    public final JourneyManager manager;
    public final Context context;
    public final JourneyManager.ResultCallback callback;

    public FenceCollectionCheck(JourneyManager instance, Context base, ForwardingCallback outcome) {
        manager = instance;
        context = base;
        callback = outcome;
    }

    @Override
    public final void OnFail(int err, String label) {
        callback.onResult(false);
    }

    @Override
    public final void Result(Object results) {
        ArrayList<GeoFenceCollection> collections = (ArrayList<GeoFenceCollection>)results;

        for(GeoFenceCollection collection : collections) {
            // getCollectionName clears collectionId when the account-based name has changed, so an
            // id left over from another account cannot pass the final check.
            if(manager.getCollectionName(context).equals(collection.Name())) {
                manager.collectionId = collection.GetUuid("id").toString();
                break;
            }
        }

        callback.onResult(manager.collectionId != null);
    }
}
