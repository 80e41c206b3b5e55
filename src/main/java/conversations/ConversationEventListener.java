package conversations;

import app.viewmodel.TypingIndicatorViewModel;

/**
 * Typing listener tied to a message list fragment. It declares no handlers of its own.
 */
public final class ConversationEventListener implements TypingIndicatorViewModel.TypingListener {

    public final MessageListFragment owner;

    public ConversationEventListener(MessageListFragment owner)
    {
        this.owner = owner;
    }
}
