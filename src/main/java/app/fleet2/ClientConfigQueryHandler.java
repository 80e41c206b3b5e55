/*
 * Stores the first client config returned by a query and then reports the outcome. The first
 * ClientConfig is serialized into the KeyValueStore held by the SigninService, under
 * "keyClientConfigs_v2", and then success is reported. An engine failure is passed on as a
 * ServiceError. A null callback is skipped on both paths.
 */
package app.fleet2;

import app.errors.ServiceError;
import app.storage.KeyValueStore;
import app.util.AuthResultHandler;
import com.mivaren.context.ClientConfig;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

public final class ClientConfigQueryHandler implements QueryHandler {

    public final SigninService configStore;
    public final AuthResultHandler callback;

    public ClientConfigQueryHandler(SigninService configStore, AuthResultHandler callback) {
        this.configStore = configStore;
        this.callback = callback;
    }

    @Override
    public void OnFail(int code, String error) {
        if (callback != null) {
            callback.onFailure(new ServiceError(code, error));
        }
    }

    @Override
    public void Result(Object results) {
        // results must be an ArrayList of ClientConfig or the cast throws. An empty list stores
        // nothing but still reports success.
        ArrayList<ClientConfig> configs = (ArrayList<ClientConfig>) results;
        if (!configs.isEmpty()) {
            ClientConfig conf = configs.get(0);
            ((KeyValueStore) configStore.configStore).putString("keyClientConfigs_v2", conf.serialize());
        }
        if (callback != null) {
            callback.onSuccess(new Object());
        }
    }
}
