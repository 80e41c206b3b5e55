/*
 * Wraps the messages screen's TypingListener in a ChatService callback type so loadMore can pass
 * it to ChatConnectListener; it adds no behaviour.
 */
package app.viewmodel;

import app.fleet2.ChatService;

/**
 * Carries the screen's listener through a load of older messages (ChatConnectListener).
 */
public final class ListenerAdapter implements ChatService.PlaceholderCallback {
    public final TypingIndicatorViewModel.TypingListener callback;

    public ListenerAdapter(TypingIndicatorViewModel.TypingListener callback) {
        this.callback = callback;
    }
}
