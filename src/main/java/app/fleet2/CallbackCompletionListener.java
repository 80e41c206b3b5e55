/*
 * Adapts a CompletionListener to a SimpleResultCallback: OnSuccess becomes onSuccess, and OnFail
 * becomes onFailure carrying only the message, without the numeric error code. A null callback
 * turns both into no-ops.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;


public final class CallbackCompletionListener implements CompletionListener {
    public final OrganizationService.SimpleResultCallback callback;

    public CallbackCompletionListener(OrganizationService.SimpleResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onFailure(errorMessage);
        }
    }

    @Override
    public final void OnSuccess() {
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }
}
