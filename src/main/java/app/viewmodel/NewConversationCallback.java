/*
 * Turns the ChatService's conversation-creation outcomes into the creator screen's
 * ParticipantsCallback: a created sid goes to onConversationReady, and every failure path goes to
 * onFailure.
 */
package app.viewmodel;

import app.fleet2.ChatService;

/**
 * Creating a conversation with the chosen participants: reports the conversation's sid, or the
 * failure, to the creator screen.
 */
public final class NewConversationCallback extends ChatService.RetryableTask {
    public final ConversationMembersViewModel.ParticipantsCallback callback;

    public NewConversationCallback(ConversationMembersViewModel.ParticipantsCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs after a failed create or failed participant add: the creator screen reports the failure
     * and the user can start again.
     */
    @Override
    public void execute() {
        callback.onFailure();
    }

    @Override
    public void onError2(String error) {
        // The error text is dropped; the screen only learns that the create failed.
        callback.onFailure();
    }

    @Override
    public void onConversationCreated(String sid) {
        callback.onConversationReady(sid);
    }
}
