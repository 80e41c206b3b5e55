/*
 * Cleanup hook for the chat service that disconnects it with false, but does nothing while the
 * application is busy, so the connection stays open in that state.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;

import app.fleet2.ChatService;

public final class TrackingDelegate implements ChatService.Cleanable {
    public final BWApplication application;
    public final ChatService chat;

    public TrackingDelegate(BWApplication bWApplication, ChatService serviceChat) {
        this.application = bWApplication;
        this.chat = serviceChat;
    }

    @Override // app.fleet2.ChatService.Cleanable
    public final void cleanup() {
        int bootFlag = BWApplication.bootFlag;
        if (!this.application.isBusy()) {
            this.chat.disconnect(false);
        }
    }
}
