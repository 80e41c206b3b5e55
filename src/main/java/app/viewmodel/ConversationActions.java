package app.viewmodel;

/**
 * Actions on a conversation from the messages screen.
 */
public final class ConversationActions {

    /**
     * The screen-side end of an action (app.messaging.DeleteConversationAction).
     */
    public interface Listener {
    }
}
