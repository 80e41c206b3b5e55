/*
 * Joins several asynchronous operations that share one AtomicInteger counter. Each success counts
 * down, and the wrapped listener's OnSuccess fires only when the counter reaches zero. A failure
 * sets the counter to zero and reports OnFail with code 0 at once.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownCompletionListener implements OrganizationService.SimpleResultCallback {
    public final AtomicInteger pendingCount;
    public final CompletionListener listener;

    public CountdownCompletionListener(AtomicInteger pendingCount, CompletionListener listener) {
        super();
        this.pendingCount = pendingCount;
        this.listener = listener;
    }

    // override from: OrganizationService.SimpleResultCallback
    @Override
    public final void onFailure(String message) {
        this.pendingCount.set(0);
        this.listener.OnFail(0, message);
    }

    // override from: OrganizationService.SimpleResultCallback
    @Override
    public final void onSuccess() {
        // With a start of 3, successes give 2, 1 and then 0, so OnSuccess fires on the third.
        // After a failure, later successes drive the count below zero, so it never reaches zero
        // again.
        if (this.pendingCount.decrementAndGet() == 0) {
            this.listener.OnSuccess();
        }
    }
}
