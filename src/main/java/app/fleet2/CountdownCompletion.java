/*
 * Counts down the completions of several operations that share one AtomicInteger, and notifies the
 * listener once when the count reaches zero, or right away on failure.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownCompletion implements OrganizationService.SimpleResultCallback {
    public final AtomicInteger counter;
    public final CompletionListener listener;

    public CountdownCompletion(AtomicInteger atomicInteger, CompletionListener identityCallbackChain) {
        this.counter = atomicInteger;
        this.listener = identityCallbackChain;
    }

    @Override
    public final void onFailure(String error) {
        // After the reset to zero, later successes decrement below zero, so they cannot trigger
        // OnSuccess after a reported failure.
        counter.set(0);
        listener.OnFail(0, error);
    }

    @Override
    public final void onSuccess() {
        if (counter.decrementAndGet() == 0) {
            listener.OnSuccess();
        }
    }
}
