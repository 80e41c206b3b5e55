/*
 * Completion listener that ignores both success and failure, for calls that require a listener but
 * need no follow-up.
 */
package app.callbacks2;

import com.mivaren.context.CompletionListener;

public final class NoopCompletion implements CompletionListener {
    @Override // com.mivaren.context.CompletionListener
    public final void OnFail(int code, String message) {
    }

    @Override // com.mivaren.context.CompletionListener
    public final void OnSuccess() {
    }
}
