/*
 * Adapts a FleetManager completion to a SimpleResultCallback for sending an alert. It logs the
 * outcome under the OrganizationService tag and passes the failure reason through. With a null
 * callback, only the log is written.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

public final class SendAlertListener implements CompletionListener {
    public final OrganizationService.SimpleResultCallback callback;

    public SendAlertListener(OrganizationService.SimpleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String reason) {
        Diag.i("OrganizationService", "Send Alert KO");

        if (this.callback != null) {
            this.callback.onFailure(reason);
        }
    }

    @Override
    public final void OnSuccess() {
        Diag.i("OrganizationService", "Send Alert OK");

        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
