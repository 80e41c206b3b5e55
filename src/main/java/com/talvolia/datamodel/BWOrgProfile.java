/*
 * Holds a user's profile within one organization: the organization id and name, an external id and
 * a job title. Text fields are read through pairs of getters that differ only in how null or empty
 * text comes back. One gives an empty string, the other the localized NA resource string, so
 * callers never receive null from either.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.OrgProfile;

import java.io.Serializable;

/**
 * Wrapper for <code>OrgProfile</code> class.
 */
public class BWOrgProfile implements Serializable {

    private int orgId;
    private String orgName;
    private String externalId;
    private String jobTitle;

    public BWOrgProfile(OrgProfile orgProfile) {
        this.orgId = orgProfile.OrgId();
        this.orgName = orgProfile.OrgName();
        this.externalId = orgProfile.ExternalId();
        this.jobTitle = orgProfile.JobTitle();
    }

    public BWOrgProfile(int orgId) {
        // Leaves name, external id and job title null; the OrEmpty and OrNa getters still return
        // non-null text, but getOrgName returns null.
        this.orgId = orgId;
    }

    private String sanitizeEmpty(Context context, String item) {
        if (item == null || item.isEmpty()) return "";

        return item;
    }

    private String sanitizeNa(Context context, String item) {
        if (item == null || item.isEmpty()) return context.getString(R.string.NA);

        return item;
    }

    public String getExternalIdOrEmpty(Context context) {
        return sanitizeEmpty(context, externalId);
    }

    public String getExternalIdOrNa(Context context) {
        return sanitizeNa(context, externalId);
    }

    public String getJobTitleOrEmpty(Context context) {
        return sanitizeEmpty(context, jobTitle);
    }

    public String getJobTitleOrNa(Context context) {
        return sanitizeNa(context, jobTitle);
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
