/*
 * Keeps DestroyListener callbacks in the order they were added and calls each one, in that order,
 * when OnDestroyed runs. Add, Clear and OnDestroyed all lock the same deque, so they cannot
 * interleave across threads.
 */
package com.mivaren.context;

import java.util.ArrayDeque;

public class DestroyListeners {
    public void Add(DestroyListener listener) {
        synchronized (listeners) {
            listeners.addLast(listener);
        }
    }

    public void Clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void OnDestroyed() {
        synchronized (listeners) {
            for (DestroyListener listener : listeners) {
                listener.OnDestroyed();
            }
        }
    }

    private final ArrayDeque<DestroyListener> listeners = new ArrayDeque<>();
}
