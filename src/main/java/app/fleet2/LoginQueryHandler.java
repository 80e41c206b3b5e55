/*
 * Plays two roles in sign-in. As a query handler, it turns fetched identity field configs into a
 * BWIdentityFieldConfigPage stored under "keyIdentityConfig". As an auth handler, it receives the
 * login response and picks the workspace whose API key matches the session's. Both paths end by
 * giving the wrapped callback either a bare success Object or a ServiceError.
 */
package app.fleet2;

import com.talvolia.datamodel.BWIdentityFieldConfig;
import com.talvolia.datamodel.BWIdentityFieldConfigPage;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.mivaren.context.IdentityFieldConfig;
import com.mivaren.context.QueryHandler;

import app.util.AuthResultHandler;
import app.errors.ServiceError;
import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoginQueryHandler implements QueryHandler, AuthResultHandler {
    public final SigninService service;
    public final AuthResultHandler callback;

    public LoginQueryHandler(SigninService service, AuthResultHandler callback) {
        super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void OnFail(int code, String message) {
        if (this.callback != null) {
            this.callback.onFailure(new ServiceError(code, message));
        }
    }

    @Override
    public void Result(Object result) {
        // Unlike IdentityFieldsQueryHandler, an empty list here still stores an empty page, which
        // replaces the previous one.
        ArrayList response = (ArrayList) result;

        BWIdentityFieldConfigPage page = new BWIdentityFieldConfigPage();
        ArrayList<BWIdentityFieldConfig> list1 = new ArrayList<BWIdentityFieldConfig>();
        Iterator iter = response.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            list1.add(new BWIdentityFieldConfig(((IdentityFieldConfig) next)));
        }

        page.setResults(list1);
        ((KeyValueStore) this.service.configStore).putObject(page, "keyIdentityConfig");
        if (this.callback != null) {
            Object obj = new Object();
            this.callback.onSuccess(obj);
        }
    }

    @Override
    public void onFailure(ServiceError error) {
        callback.onFailure(error);
    }

    @Override
    public void onSuccess(Object response) {
        Iterator iter = ((MTLoginResponse) response).getWorkspaces().iterator();
        while (iter.hasNext()) {
            BWWorkspace ws = (BWWorkspace) iter.next();
            // The first workspace whose app config API key equals the session's is initialized and
            // reported, and the loop returns at once.
            if (this.service.session.getApiKey().equals(ws.getAppConfig().getApiKey())) {
                this.service.initWorkspace(ws);
                Object obj = new Object();
                this.callback.onSuccess(obj);
                return;
            }
        }
        // Reaching this point means no workspace matched, which includes an empty list. That case
        // is reported as a 400 credentials error.
        callback.onFailure(new ServiceError(400, "Username or password incorrect"));
    }
}
