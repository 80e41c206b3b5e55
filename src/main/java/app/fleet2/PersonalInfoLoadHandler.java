/*
 * Converts a batch of IdentityPersonal records into BWPersonalInfo objects keyed by id in a
 * LongSparseArray, then hands the map to the batch callback. Failures pass on only the error text.
 */
package app.fleet2;

import android.util.LongSparseArray;

import com.talvolia.datamodel.BWPersonalInfo;
import com.mivaren.context.IdentityPersonal;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

public final class PersonalInfoLoadHandler implements QueryHandler {
    public final OrganizationService.PersonalInfoBatchCallback callback;

    public PersonalInfoLoadHandler(OrganizationService.PersonalInfoBatchCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void Result(Object result) {
        // The query result is treated as a list of IdentityPersonal.
        ArrayList<IdentityPersonal> aPersonArr = (ArrayList<IdentityPersonal>)result;
        LongSparseArray<BWPersonalInfo> bwPersonalArray = new LongSparseArray<BWPersonalInfo>();
        for (IdentityPersonal aPersonObj : aPersonArr) {
            BWPersonalInfo bwPersonObj = new BWPersonalInfo(aPersonObj);
            // Ids key the map, so two records with the same id leave only the later one; an empty
            // result gives an empty map.
            bwPersonalArray.put(bwPersonObj.getId(), bwPersonObj);
        }

        OrganizationService.PersonalInfoBatchCallback cb = callback;
        if (cb != null) {
            cb.onPersonalInfo(bwPersonalArray);
        }
    }

    @Override
    public void OnFail(int nError, String strError) {
        OrganizationService.PersonalInfoBatchCallback cb = callback;
        if (cb != null) {
            cb.onFailure(strError);
        }
    }
}
