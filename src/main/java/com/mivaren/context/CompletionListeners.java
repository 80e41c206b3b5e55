/*
 * Passes one outcome on to each added CompletionListener in order of addition; a listener added
 * twice is called twice.
 */
package com.mivaren.context;

import java.util.ArrayDeque;

public class CompletionListeners {

    private final ArrayDeque<CompletionListener> lstnrs = new ArrayDeque<>();

    public void OnSuccess() {
        // The lock is held for the whole loop, so Add or Clear on other threads waits until every
        // listener has returned.
        synchronized (lstnrs) {
            for (CompletionListener l : lstnrs)
                l.OnSuccess();
        }
    }

    public void OnFail(int errId, String msg) {
        synchronized (lstnrs) {
            for (CompletionListener l : lstnrs)
                l.OnFail(errId, msg);
        }
    }

    public void Clear() {
        synchronized (lstnrs) {
            lstnrs.clear();
        }
    }

    public void Add(CompletionListener l) {
        synchronized (lstnrs) {
            lstnrs.addLast(l);
        }
    }
}
