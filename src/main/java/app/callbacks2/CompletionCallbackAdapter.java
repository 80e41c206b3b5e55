/*
 * Adapts an AuthResultHandler to an optional CompletionListener. A success discards the result
 * value and calls OnSuccess, while a failure forwards the error's status code and message to
 * OnFail. With a null listener, both callbacks do nothing.
 */
package app.callbacks2;

import com.mivaren.context.CompletionListener;

import app.util.AuthResultHandler;
import app.errors.ServiceError;

public final class CompletionCallbackAdapter implements AuthResultHandler<Object>
{
    public final CompletionListener listener;

    public CompletionCallbackAdapter(CompletionListener listener) {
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
