package app.fleet2;

import com.mivaren.context.CompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the listener once every pending step has succeeded, or right away on the first failure.
 */
public final class CountdownCompletionListener2 implements OrganizationService.SimpleResultCallback {

    public final AtomicInteger pending;

    public final CompletionListener listener;

    public CountdownCompletionListener2(AtomicInteger remaining, CompletionListener callback) {
        pending = remaining;
        listener = callback;
    }

    @Override
    public void onFailure(String err) {
        // Zeroing pending means later successes count below zero and never reach OnSuccess.
        // Example: 3 pending, a failure, then a success leaves -1. Each failure still calls
        // OnFail.
        pending.set(0);
        listener.OnFail(0, err);
    }

    @Override
    public void onSuccess() {
        // Only the call that brings the count exactly to 0 reports success.
        if (pending.decrementAndGet() == 0) {
            listener.OnSuccess();
        }
    }
}
