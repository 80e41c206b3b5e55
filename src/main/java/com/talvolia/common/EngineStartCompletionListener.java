/*
 * Continues application startup once the engine reports that it started. On success it sets the
 * monitoring mode and turns drive monitoring on or off. It then queries client configs, then
 * organizations, and finally applies monitoring before posting a StartCompletionTask to the
 * application's handler. A failed config or organization query also posts StartCompletionTask but
 * skips the later steps, while an engine start failure or a failed monitoring step goes to
 * application.onStartFailed. The wrapped listener is handed to whichever of these ends the chain.
 */
package com.talvolia.common;

import android.content.Context;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;

import app.errors.ServiceError;

import app.fleet2.ClientConfigQueryHandler;
import app.fleet2.OrgQueryHandler;
import app.fleet2.OrganizationService;
import app.fleet2.SigninService;
import app.fleet2.ServiceFactory;

import app.util.AuthResultHandler;
import app.util.MonitoringModeManager;

public final class EngineStartCompletionListener implements CompletionListener {
    public final BWApplication application;
    public final MonitoringModeManager.MonitoringMode mode;
    public final Context context;
    public final ServiceFactory services;
    public final boolean monitoring;
    public final CompletionListener listener;

    public EngineStartCompletionListener(BWApplication application, MonitoringModeManager.MonitoringMode mode,
            Context context, ServiceFactory services, boolean monitoring, CompletionListener listener) {
        this.application = application;
        this.mode = mode;
        this.context = context;
        this.services = services;
        this.monitoring = monitoring;
        this.listener = listener;
    }

    @Override
    public final void OnSuccess() {
        MonitoringModeManager.MonitoringMode mode = this.mode;
        MonitoringModeManager.setMode(mode);
        String modeName = MonitoringModeManager.getModeName(context);
        Diag.d("BWApplication", "Engine started in monitoring mode: ".concat(modeName));
        // Muted modes do not monitor drives
        switch (mode) {
            case MUTED:
            case MUTED_FORCED:
                Engine.MonitorDrives(false);
                break;
            default:
                Engine.MonitorDrives(true);
                break;
        }
        // The cast assumes service 23 is the SigninService, which keeps the client configs.
        SigninService configService = (SigninService) services.getService(23);
        AuthResultHandler<Object> secondHandler = new AuthResultHandler<Object>() {
            @Override
            public final void onFailure(ServiceError code) {
                // A config query failure does not fail startup; it ends the chain at
                // StartCompletionTask without querying organizations or applying monitoring.
                application.handler.post(new StartCompletionTask(application, listener));
            }

            @Override
            public final void onSuccess(Object clientConfig) {
                OrganizationService orgService = (OrganizationService) services.getService(2);
                // Both outcomes of the organization query funnel through this listener, so the
                // callback below only adapts its result to OnSuccess or OnFail.
                CompletionListener finalListener =
                        new CompletionListener() {
                            @Override
                            public final void OnFail(int reason, String message) {
                                // The failure reason and message are dropped here, and startup
                                // still completes through StartCompletionTask.
                                application.handler.post(new StartCompletionTask(application,
                                        listener));
                            }

                            @Override
                            public final void OnSuccess() {
                                // The rest of the success path is posted to the application's
                                // handler instead of running inside the query callback.
                                application.handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        BWApplication application = EngineStartCompletionListener.this.application;
                                        // restartPending is cleared only on this path, before
                                        // monitoring is applied; the failure paths above leave it
                                        // unchanged.
                                        application.restartPending = false;
                                        boolean monitoring = EngineStartCompletionListener.this.monitoring;
                                        // The first argument is always true, and the second is the
                                        // monitoring flag captured at construction.
                                        application.applyMonitoring(true, monitoring,
                                                new CompletionListener() {
                                                    @Override
                                                    public final void OnSuccess() {
                                                        BWApplication application = EngineStartCompletionListener.this.application;
                                                        application.handler.post(new StartCompletionTask(application,
                                                                listener));
                                                    }

                                                    @Override
                                                    public final void OnFail(int reason,
                                                            String message) {
                                                        BWApplication application = EngineStartCompletionListener.this.application;
                                                        CompletionListener listener = EngineStartCompletionListener.this.listener;
                                                        // A monitoring failure reports its reason and
                                                        // message through onStartFailed instead of posting
                                                        // StartCompletionTask.
                                                        application.onStartFailed(reason, message,
                                                                listener);
                                                    }
                                                });
                                    }
                                });
                            }
                        };
                OrganizationService.SimpleResultCallback orgsCallback = new OrganizationService.SimpleResultCallback() {
                    @Override
                    public void onSuccess() {
                        finalListener.OnSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The organization service's failure carries only a message, so the reason
                        // code is fixed at 0.
                        finalListener.OnFail(0, error);
                    }
                };
                // The organization query starts only after client configs have succeeded.
                FleetManager.QueryOrgs(new OrgQueryHandler(orgService, orgsCallback));
            }
        };
        // Client configs are queried first, and every later startup step hangs off this handler.
        Engine.QueryClientConfigs(new ClientConfigQueryHandler(configService, secondHandler));
    }

    @Override
    public final void OnFail(int reason, String message) {
        // An engine start failure skips every query and goes straight to onStartFailed with the
        // wrapped listener.
        application.onStartFailed(reason, message, listener);
    }
}
