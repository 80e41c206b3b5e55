/*
 * Finishes sign-out once the engine reports it has been destroyed. It publishes an empty
 * authentication state, deletes stored identity and client configuration, optionally shuts down
 * MSAL and forgets the cached account, then clears the session. After that it rebuilds the
 * user-specific database, sets the sync-down flag and returns monitoring to automatic. The ready
 * callback, if any, is told only after all of these steps have run.
 */
package app.callbacks2;

import android.content.Context;

import com.talvolia.common.BWApplication;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.DestroyListener;
import com.mivaren.context.Diag;

import app.auth.msal.MsalAuthenticationManager;
import app.fleet2.DatabaseService;
import app.fleet2.SigninService;
import app.storage.KeyValueStore;
import app.util.AccountSettings;
import app.util.MonitoringModeManager;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DestroyHandler implements DestroyListener {
    public final BWApplication application;
    public final BWApplication.ResultListener callback;
    public final Context context;
    public final boolean isMsal;
    public final boolean removeAccount;
    public final SigninService signin;

    public DestroyHandler(BWApplication bWApplication, SigninService serviceSignin, Context context, boolean removeAccount, boolean isMsal, BWApplication.ResultListener readyCallback) {
        this.application = bWApplication;
        this.signin = serviceSignin;
        this.context = context;
        this.removeAccount = removeAccount;
        this.isMsal = isMsal;
        this.callback = readyCallback;
    }

    @Override // com.mivaren.context.DestroyListener
    public final void OnDestroyed() {
        BWApplication bWApplication = this.application;
        SigninService serviceSignin = this.signin;
        Context context = this.context;
        boolean removeAccount = this.removeAccount;
        boolean isMsal = this.isMsal;
        BWApplication.ResultListener readyCallback = this.callback;
        int bootFlag = BWApplication.bootFlag;
        Diag.d("BWApplication", "Engine Destroy OK");
        // State none with an empty message replaces whatever result observers last saw, so they
        // see the sign-out.
        bWApplication.authResultData.postValue(new AuthenticationResult(AuthenticationResult.State.none, ""));
        ((KeyValueStore) serviceSignin.configStore).remove("keyIdentityExtraFields");
        ((KeyValueStore) serviceSignin.configStore).remove("keyIdentityConfig");
        ((KeyValueStore) serviceSignin.configStore).remove("keyClientConfigs_v2");
        // Both the SSO token here and the username below are read from the session before
        // clearSession runs further down; MSAL is shut down only when requested and the token
        // equals the Azure AD marker.
        if (isMsal && "AZURE-AD".equals(serviceSignin.session.getSsoToken())) {
            MsalAuthenticationManager.shutdown(context);
        }
        if (removeAccount) {
            AccountSettings accountSettings = serviceSignin.session;
            accountSettings.removeCachedAccount(accountSettings.getUsername());
        }
        serviceSignin.session.clearSession();
        if (serviceSignin.repository != null) {
            // The shared write lock keeps other holders of the same lock out while the database is
            // dropped and recreated, and the finally block releases it even if recreation throws.
            ReentrantReadWriteLock reentrantReadWriteLock = DatabaseService.lock;
            ((ReadWriteLock) reentrantReadWriteLock).writeLock().lock();
            try {
                DatabaseService.dropAndRecreateUserSpecificDB();
            } finally {
                ((ReadWriteLock) reentrantReadWriteLock).writeLock().unlock();
            }
        }
        KeyValueStore keyValueStore = (KeyValueStore) serviceSignin.configStore;
        keyValueStore.preferences.edit().putBoolean("keyNeedSyncDown", true).apply();
        MonitoringModeManager.setMode(MonitoringModeManager.MonitoringMode.AUTOMATIC);
        // The callback is optional and, when given, always receives true.
        if (readyCallback != null) {
            readyCallback.onResult(true);
        }
    }
}
