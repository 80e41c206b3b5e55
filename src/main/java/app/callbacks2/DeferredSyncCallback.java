/*
 * When its result arrives, logs the stored username in again through the sign-in service, using a
 * hash token built from the context and username. The login outcome goes through a query handler
 * to the caller's completion listener, wrapped in a relay. The ready flag is ignored.
 */
package app.callbacks2;

import android.content.Context;

import com.talvolia.common.BWApplication;
import com.mivaren.context.CompletionListener;

import app.fleet2.LoginQueryHandler;
import app.fleet2.SigninService;
import app.util.AccountSettings;

public final class DeferredSyncCallback implements BWApplication.ResultListener {
    public final BWApplication application;
    public final CompletionListener callback;
    public final Context context;
    public final SigninService signin;
    public final String username;

    public DeferredSyncCallback(BWApplication bWApplication, SigninService serviceSignin, Context context, String username, CompletionListener completionListener) {
        this.application = bWApplication;
        this.signin = serviceSignin;
        this.context = context;
        this.username = username;
        this.callback = completionListener;
    }

    @Override // com.talvolia.common.BWApplication.ResultListener
    public final void onResult(boolean ready) {
        int bootFlag = BWApplication.bootFlag;
        SigninService serviceSignin = this.signin;
        // Passes false as the third login argument, where the otherwise matching SyncCallback
        // passes true and wraps the listener in a different adapter.
        serviceSignin.loginUser(this.username, AccountSettings.buildHashToken(this.context, this.username), false, new LoginQueryHandler(serviceSignin, new CompletionRelay(this.callback)));
    }
}
