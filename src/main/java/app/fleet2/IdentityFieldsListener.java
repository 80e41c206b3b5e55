/*
 * Completion listener that, on success, saves the collected extra identity fields and then reports
 * success to the optional callback. On failure it wraps the code and message in a ServiceError.
 */
package app.fleet2;

import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.mivaren.context.CompletionListener;

import java.util.ArrayList;
import java.util.List;

import app.util.AuthResultHandler;
import app.errors.ServiceError;
import app.storage.KeyValueStore;

public final class IdentityFieldsListener implements CompletionListener {
    public final SigninService owner;
    public final List extraFields;
    public final AuthResultHandler callback;

    public IdentityFieldsListener(SigninService signinService, ArrayList arrayList, AuthResultHandler<? extends Object> authResultHandler) {
        this.owner = signinService;
        this.extraFields = arrayList;
        this.callback = authResultHandler;
    }

    @Override
    public final void OnFail(int i, String s) {
        AuthResultHandler authResultHandler = this.callback;
        if (authResultHandler != null) {
            authResultHandler.onFailure(new ServiceError(i, s));
        }
    }

    @Override
    public final void OnSuccess() {
        List<BWIdentityField> list = this.extraFields;
        // An empty list writes nothing here, so no value is put under keyIdentityExtraFields.
        if (!list.isEmpty()) {
            // The fields are wrapped in one page object, so the whole list is stored as a single
            // value.
            BWIdentityFieldPage bWIdentityFieldPage = new BWIdentityFieldPage();
            bWIdentityFieldPage.setResults(list);
            ((KeyValueStore) this.owner.configStore).putObject(bWIdentityFieldPage, "keyIdentityExtraFields");
        }
        AuthResultHandler authResultHandler = this.callback;
        if (authResultHandler != null) {
            // A fresh placeholder Object is sent as the result, so callers get no data from it.
            authResultHandler.onSuccess(new Object());
        }
    }
}
