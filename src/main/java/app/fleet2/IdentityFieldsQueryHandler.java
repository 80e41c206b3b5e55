/*
 * A query callback in the sign-in flow that turns fetched IdentityField objects into a
 * BWIdentityFieldPage. It saves the page in the service's config store under
 * "keyIdentityExtraFields". Failures are wrapped in a ServiceError with the given code and message
 * for the optional callback.
 */
package app.fleet2;

import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.mivaren.context.IdentityField;
import com.mivaren.context.QueryHandler;

import app.util.AuthResultHandler;
import app.errors.ServiceError;
import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class IdentityFieldsQueryHandler implements QueryHandler {
    public final AuthResultHandler callback;
    public final SigninService service;

    public IdentityFieldsQueryHandler(SigninService service, AuthResultHandler callback) {
        super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        if (this.callback != null) {
            this.callback.onFailure(new ServiceError(code, message));
        }
    }

    @Override
    public final void Result(Object result) {
        ArrayList response = (ArrayList) result;
        // An empty result leaves any page stored earlier in place, but success is still reported
        // below.
        if (!response.isEmpty()) {
            BWIdentityFieldPage page = new BWIdentityFieldPage();
            ArrayList<BWIdentityField> list1 = new ArrayList<BWIdentityField>();
            Iterator iter = response.iterator();
            while (iter.hasNext()) {
                Object next = iter.next();
                list1.add(new BWIdentityField(((IdentityField) next)));
            }

            page.setResults(list1);
            ((KeyValueStore) this.service.configStore).putObject(page, "keyIdentityExtraFields");
        }

        if (this.callback != null) {
            // The success payload is a bare Object that carries no data; the fields can only be
            // read through the config store.
            Object obj = new Object();
            this.callback.onSuccess(obj);
        }
    }
}
