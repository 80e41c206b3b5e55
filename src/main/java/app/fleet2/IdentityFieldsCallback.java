/*
 * After a first sign-in step succeeds, chains two identity requests: first the identity field
 * configs through a LoginQueryHandler, then the identity fields through an
 * IdentityFieldsQueryHandler. A forwarder relays the final success, or a failure from either
 * request, to the optional callback. A failure of the first step is passed straight through.
 */
package app.fleet2;

import com.mivaren.context.FleetManager;

import app.util.AuthResultHandler;
import app.errors.ServiceError;

public final class IdentityFieldsCallback implements AuthResultHandler<Object> {
    public final SigninService owner;
    public final AuthResultHandler callback;

    public IdentityFieldsCallback(SigninService signinService, AuthResultHandler<? extends Object> authResultHandler) {
        this.owner = signinService;
        this.callback = authResultHandler;
    }

    @Override
    public final void onFailure(ServiceError serviceError) {
        AuthResultHandler authResultHandler = this.callback;
        if (authResultHandler != null) {
            authResultHandler.onFailure(serviceError);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The forwarder checks the callback for null at call time, so the chain still runs when no
        // callback was given.
        AuthResultHandler forwarder = new AuthResultHandler<Object>() {

            @Override
            public final void onFailure(ServiceError error) {
                AuthResultHandler authResultHandler = IdentityFieldsCallback.this.callback;
                if (authResultHandler != null) {
                    authResultHandler.onFailure(error);
                }
            }

            @Override
            public final void onSuccess(Object result) {
                AuthResultHandler authResultHandler = IdentityFieldsCallback.this.callback;
                if (authResultHandler != null) {
                    authResultHandler.onSuccess(result);
                }
            }
        };

        SigninService signinService = this.owner;

        // Built before the configs request so that the configs step can start the fields query
        // with it.
        IdentityFieldsQueryHandler handler = new IdentityFieldsQueryHandler(signinService, forwarder);

        // Identity fields are fetched only after the first step succeeds; that step's result
        // object is discarded. Their configs come first (LoginQueryHandler stores them).
        FleetManager.GetIdentityFieldConfigs(new LoginQueryHandler(signinService, new AuthResultHandler<Object>() {
            @Override public void onSuccess(Object configs) { FleetManager.GetIdentityFields(handler); }
            // A config failure skips the fields request and goes straight to the forwarder.
            @Override public void onFailure(ServiceError error) { forwarder.onFailure(error); }
        }));
    }
}
