/*
 * Callbacks for telematics alarms, each with its event and rule, and for the outcome of
 * registration.
 */
package com.mivaren.context;

public interface TelematicsAlarmListener {
    void OnEvent(TelematicsEvent event, TelematicsAlarmRule rule);
    void RegisterSucceeded();
    void RegisterFailed(int errCode);
}
