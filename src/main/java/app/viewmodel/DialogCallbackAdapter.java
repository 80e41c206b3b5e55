/*
 * Adapts a ChatService task result to the messages screen's ActionCallback, forwarding success and
 * failure one to one.
 */
package app.viewmodel;

import app.fleet2.ChatService;

/**
 * Hands a send result on to the screen's action callback.
 */
public final class DialogCallbackAdapter implements ChatService.TaskCallback {
    /**
     * Must be non-null; both results call it without a check.
     */
    public final TypingIndicatorViewModel.ActionCallback callback;

    public DialogCallbackAdapter(TypingIndicatorViewModel.ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFailure() {
        callback.onFailure();
    }
}
