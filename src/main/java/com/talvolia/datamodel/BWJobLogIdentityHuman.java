/*
 * Records a change of the person on a job, keeping the id and private keys of the identity both
 * before and after it.
 */
package com.talvolia.datamodel;

import com.mivaren.context.IdentityHuman;
import com.mivaren.context.JobLogIdentityHuman;

import java.util.ArrayList;
import java.util.List;

/**
 * Log entry that adds, changes or removes a person (assignee or customer) on a job.
 */
public class BWJobLogIdentityHuman extends BWJobLog {

    private long beforeId;
    /**
     * Starts empty, so a null before-identity leaves an empty list rather than null, and beforeId
     * stays 0.
     */
    private List<String> beforePrivateKeys = new ArrayList<>();
    private long afterId;
    private List<String> afterPrivateKeys = new ArrayList<>();

    public BWJobLogIdentityHuman(JobLogIdentityHuman log) {
        super(log);

        IdentityHuman before = log.BeforeIdentity();
        if (before != null) {
            beforeId = before.Id();
            beforePrivateKeys = before.PrivateKeys();
        }
        // Either side may be null independently of the other. A missing after-identity keeps
        // afterId at 0 and afterPrivateKeys empty.
        IdentityHuman after = log.AfterIdentity();
        if (after != null) {
            afterId = after.Id();
            afterPrivateKeys = after.PrivateKeys();
        }
    }

    public long getAfterId() {
        return afterId;
    }

    public List<String> getAfterPrivateKeys() {
        return afterPrivateKeys;
    }

    public long getBeforeId() {
        return beforeId;
    }

    public List<String> getBeforePrivateKeys() {
        return beforePrivateKeys;
    }
}
