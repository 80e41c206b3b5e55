/*
 * Counts down a shared number of pending operations. Each success decrements the AtomicInteger,
 * and the listener gets OnSuccess only when it reaches zero. Any failure reports OnFail with
 * status 0 and the message.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountingCallback implements OrganizationService.SimpleResultCallback {
   public final AtomicInteger atomicInteger;
   public final CompletionListener identitySaveListener;

   public CountingCallback(final AtomicInteger counter,
         final CompletionListener listener) {
      this.atomicInteger = counter;
      this.identitySaveListener = listener;
   }

   public final void onFailure(final String message) {
      // After a failure the counter is zero, so later successes decrement it to -1 and below and
      // never fire OnSuccess.
      this.atomicInteger.set(0);
      this.identitySaveListener.OnFail(0, message);
   }

   public final void onSuccess() {
      // Completes only once all pending operations have succeeded
      if (this.atomicInteger.decrementAndGet() == 0) {
         this.identitySaveListener.OnSuccess();
      }

   }
}
