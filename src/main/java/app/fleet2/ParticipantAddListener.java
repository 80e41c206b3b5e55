/*
 * Handles the reply to one participant add for a conversation being set up. Each reply decrements
 * the shared task's retryCount, and any error marks the task cancelled. When the count reaches
 * zero, the conversation's sid is reported only if no add failed. Otherwise the conversation is
 * destroyed and the task's execute() runs.
 */
package app.fleet2;

import com.twilio.conversations.Conversation;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

public final class ParticipantAddListener implements StatusListener {
   public final Conversation conversation;
   public final ConversationCallback conversationCallback;

   public ParticipantAddListener(final ConversationCallback callback, final Conversation conversation) {
      this.conversationCallback = callback;
      this.conversation = conversation;
   }

   public final void onError(final ErrorInfo info) {
      ChatService.RetryableTask counter = this.conversationCallback.counter;
      // This flag makes a later final success destroy the conversation rather than report it.
      // Example with three identities where the second fails: the count goes 2, then 1 (now
      // cancelled), then 0 on a success, which destroys.
      counter.cancelled = true;
      counter.retryCount = counter.retryCount - 1;
      if (this.conversationCallback.counter.retryCount == 0) {
         this.conversation.destroy((StatusListener)null);
         this.conversationCallback.counter.execute();
      }

   }

   public final void onSuccess() {
      ChatService.RetryableTask counter = this.conversationCallback.counter;
      counter.retryCount = counter.retryCount - 1;
      // The last participant result decides whether the conversation is kept
      if (this.conversationCallback.counter.retryCount == 0) {
         if (!this.conversationCallback.counter.cancelled) {
            this.conversationCallback.counter
                  .onConversationCreated(this.conversation.getSid());
         } else {
            this.conversation.destroy((StatusListener)null);
            this.conversationCallback.counter.execute();
         }
      }

   }
}
