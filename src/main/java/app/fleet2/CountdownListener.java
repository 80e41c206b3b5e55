/*
 * Joins several callbacks that share one counter: each success decrements it, and the success that
 * reaches zero fires OnSuccess; a failure reports OnFail with code 0.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownListener implements OrganizationService.SimpleResultCallback {
    public final AtomicInteger counter;
    public final CompletionListener listener;

    public CountdownListener(AtomicInteger counter, CompletionListener listener) {
        this.counter = counter;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String s) {
        counter.set(0);
        listener.OnFail(0, s);
    }

    @Override
    public final void onSuccess() {
        // With a counter of 3, only the third success sees 0; after a failure reset, successes go
        // negative.
        if (counter.decrementAndGet() == 0) {
            listener.OnSuccess();
        }
    }
}
