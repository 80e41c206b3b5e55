/*
 * Vehicle change entry that keeps only the new vehicle's label. afterLabel is null when the log
 * has no after-identity.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobLogIdentityVehicle;

/**
 * Log entry that adds or changes the vehicle of a job.
 */
public class BWJobLogIdentityVehicle extends BWJobLog {

    private String afterLabel;

    public BWJobLogIdentityVehicle(JobLogIdentityVehicle log) {
        super(log);

        afterLabel = log.AfterIdentity() != null ? log.AfterIdentity().Label() : null;
    }

    public String getAfterLabel() {
        return afterLabel;
    }
}
