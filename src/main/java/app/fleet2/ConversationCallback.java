/*
 * Adds participants to a conversation once it has been created. On success it sets the shared
 * task's retryCount to the number of identities, then adds each identity with its own
 * ParticipantAddListener, which counts the replies down. If the conversation cannot be created,
 * the task's execute() runs directly.
 */
package app.fleet2;

import com.twilio.conversations.Attributes;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.util.ErrorInfo;

import java.util.HashSet;
import java.util.Iterator;

import app.viewmodel.NewConversationCallback;

public final class ConversationCallback implements CallbackListener {
   public final ChatService.RetryableTask counter;
   public final HashSet identities;

   public ConversationCallback(final NewConversationCallback callback,
      final HashSet identities) {
      this.counter = callback;
      this.identities = identities;
   }

   public final void onError(final ErrorInfo info) {
      this.counter.execute();
   }

   public final void onSuccess(final Object result) {
      final Conversation conversation = (Conversation)result;
      final int size = this.identities.size();
      // The count must be in place before any add starts, because listeners decrement it as
      // replies arrive. With an empty identity set no listener exists, so nothing further is
      // called.
      this.counter.retryCount = size;
      final Iterator iterator = this.identities.iterator();

      while(iterator.hasNext()) {
         String identity = (String)iterator.next();
         conversation.addParticipantByIdentity(identity, (Attributes) null,
               new ParticipantAddListener(this, conversation));
      }

   }
}
