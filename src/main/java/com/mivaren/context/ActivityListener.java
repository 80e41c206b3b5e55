/*
 * Callbacks for activity events and for the outcome of registering to receive them.
 */
package com.mivaren.context;

public interface ActivityListener {
    void OnEvent(ActivityEvent event);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
