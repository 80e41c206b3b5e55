/*
 * Chains the steps that follow an earlier organization call: when that call succeeds, groups are
 * queried first and schedule overrides second, each through a handler that holds the service and
 * the next callback. The listener gets OnSuccess only after both queries succeed. A failure at any
 * of the three stages reaches OnFail with code 0 and stops the chain, and a null listener makes
 * every outcome silent.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;

public final class ScheduleSyncCallback implements OrganizationService.SimpleResultCallback {
    public final OrganizationService service;
    public final CompletionListener listener;

    public ScheduleSyncCallback(final OrganizationService s, final CompletionListener l) {
        this.service = s;
        this.listener = l;
    }

    @Override
    public void onFailure(final String message) {
        // This is the failure of the first step, so neither query is started.
        if (this.listener != null) {
            this.listener.OnFail(0, message);
        }
    }

    @Override
    public void onSuccess() {
        final OrganizationService os = this.service;

        // groups first, then schedule overrides
        final OrganizationService.SimpleResultCallback osl = new OrganizationService.SimpleResultCallback()
        {
            @Override
            public void onSuccess() {
                final OrganizationService s1 = ScheduleSyncCallback.this.service;
                final OrganizationService.SimpleResultCallback ol = new OrganizationService.SimpleResultCallback()
                {
                    @Override
                    public void onSuccess() {
                        if (ScheduleSyncCallback.this.listener != null) {
                            ScheduleSyncCallback.this.listener.OnSuccess();
                        }
                    }

                    @Override
                    public void onFailure(final String message) {
                        if (ScheduleSyncCallback.this.listener != null) {
                            ScheduleSyncCallback.this.listener.OnFail(0, message);
                        }
                    }
                };
                // Reached only after the group query succeeded; ol ends the chain.
                FleetManager.GetScheduleOverrides(new ScheduleOverridesHandler(s1, ol));
            }

            @Override
            public void onFailure(final String message) {
                if (ScheduleSyncCallback.this.listener != null) {
                    ScheduleSyncCallback.this.listener.OnFail(0, message);
                }
            }
        };
        // Only starts the chain; the result arrives later through osl.
        FleetManager.QueryGroups(new GroupQueryHandler(os, osl));
    }
}
