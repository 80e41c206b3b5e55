/*
 * Relays an AuthResultHandler outcome to a CompletionListener that may be null, in which case
 * nothing happens. The result object is ignored on success, and on failure OnFail gets the
 * ServiceError's status code and message.
 */
package app.callbacks2;

import com.mivaren.context.CompletionListener;

import app.util.AuthResultHandler;
import app.errors.ServiceError;

public final class CompletionRelay implements AuthResultHandler<Object>
{
    public final CompletionListener listener;

    public CompletionRelay(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        CompletionListener listener = this.listener;
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    @Override
    public final void onFailure(ServiceError error) {
        CompletionListener listener = this.listener;
        if (listener != null) {
            listener.OnFail(error.statusCode, error.getErrorMessage());
        }
    }
}
