/*
 * Callbacks for telematics events and for the outcome of registering a listener.
 */
package com.mivaren.context;

public interface TelematicsEventListener {
    void OnEvent(TelematicsEvent event);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
