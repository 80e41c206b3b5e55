/*
 * Named logger whose real target can change after creation. a() chooses its target on every call,
 * so a delegate set later redirects all following calls. Until then, the choice between the queued
 * path and NopLogger is fixed by the postInitialization flag given at construction. Equality and
 * hash rest on the name alone.
 */
package app.log;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DelegatingLogger implements vb.a_2 {
    public final String name;
    public final Queue<wb.d> eventQueue;
    public final boolean postInitialization;

    /**
     * Volatile, so a delegate set on one thread is seen by a() on other threads without locking.
     */
    public volatile vb.a_2 delegate;
    public wb.a_2 asyncLogger;
    public Method logMethod;
    public Boolean hasLogMethod;

    public DelegatingLogger(String name, LinkedBlockingQueue eventQueue, boolean postInitialization) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.postInitialization = postInitialization;
    }

    // Forwards to the delegate if set, otherwise to a no-op logger after initialization
    // or to a logger that queues the events until then.
    @Override
    public final void a() {
        vb.a_2 target;
        if (delegate != null) {
            target = delegate;
        } else if (postInitialization) {
            target = NopLogger.INSTANCE;
        } else {
            // Built once, on first use, and reused for later calls.
            if (asyncLogger == null) {
                asyncLogger = new wb.a_2(this, eventQueue);
            }
            target = asyncLogger;
        }
        target.a();
    }

    public final boolean detectLogMethod() {
        // Caches the reflection result: the first call looks on the delegate's class for a public
        // log method taking wb.c_2, and later calls return the stored answer.
        Boolean b = hasLogMethod;
        if (b != null) {
            return b;
        }
        try {
            logMethod = delegate.getClass().getMethod("log", wb.c_2.class);
            this.hasLogMethod = Boolean.TRUE;
        } catch (NoSuchMethodException e) {
            this.hasLogMethod = Boolean.FALSE;
        }
        return this.hasLogMethod;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (DelegatingLogger.class != o.getClass()) {
            return false;
        }
        DelegatingLogger delegatingLogger = (DelegatingLogger) o;
        // Two loggers with the same name are equal even if their delegates differ, which is
        // consistent with hashCode.
        if (!name.equals(delegatingLogger.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }
}
