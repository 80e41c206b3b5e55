/*
 * Handles a vehicle-identity lookup. Only the first returned identity is used: it replaces a
 * cached entry with the same external id and org id in the repository's list, the list is
 * persisted, and the identity goes to onVehicle. A failure, or a null or empty result, goes to
 * onEmpty instead.
 */
package app.fleet2;

import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.QueryHandler;

import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Takes the first vehicle identity returned, replaces any cached identity with the same external
 * id and org id, persists the list and delivers the new identity; signals empty if nothing came
 * back or the query failed.
 */
public final class VehicleIdentityQueryHandler implements QueryHandler {

    /**
     * Passed with the first result into the BWVehicleIdentity constructor.
     */
    public final int subscriberOrgId;
    public final TtVehicleRepository store;
    public final TtVehicleRepository.VehicleIdentityCallback callback;

    public VehicleIdentityQueryHandler(
            TtVehicleRepository store,
            String externalId,
            int subscriberOrgId,
            TtVehicleRepository.VehicleIdentityCallback callback) {
        this.store = store;
        this.subscriberOrgId = subscriberOrgId;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String error) {
        TtVehicleRepository.VehicleIdentityCallback cb = this.callback;
        if (cb != null) {
            cb.onEmpty();
        }
    }

    @Override
    public final void Result(Object payload) {
        ArrayList list = (ArrayList) payload;
        BWVehicleIdentity identity = null;
        // Any elements after the first are ignored.
        if (list != null && list.size() > 0) {
            identity = new BWVehicleIdentity((IdentityVehicle) list.get(0), this.subscriberOrgId);
            BWVehicleIdentity cached = null;
            Iterator iter = this.store.vehicleIdentities.iterator();
            while (iter.hasNext()) {
                BWVehicleIdentity candidate = (BWVehicleIdentity) iter.next();
                // Matching needs both the external id and the org id, so an identity with the same
                // external id under another org stays cached. The loop stops at the first match.
                if (candidate.getExternalId().equals(identity.getExternalId())
                        && candidate.getOrgId() == identity.getOrgId()) {
                    cached = candidate;
                    break;
                }
            }
            // Removing the match before adding means the new identity replaces the cached one
            // instead of sitting beside it.
            if (cached != null) {
                this.store.vehicleIdentities.remove(cached);
            }
            this.store.vehicleIdentities.add(identity);
            // The whole list is written back under keyVehicleIdentities_v3 after each accepted
            // result.
            KeyValueStore helper = this.store.service;
            BWVehicleIdentity.List persisted = this.store.vehicleIdentities;
            ((KeyValueStore) helper).putObject(persisted, "keyVehicleIdentities_v3");
        }
        // A null or empty payload leaves identity null, so it reaches onEmpty just as a failed
        // query does.
        TtVehicleRepository.VehicleIdentityCallback cb = this.callback;
        if (cb != null) {
            if (identity != null) {
                cb.onVehicle(identity);
            } else {
                cb.onEmpty();
            }
        }
    }
}
