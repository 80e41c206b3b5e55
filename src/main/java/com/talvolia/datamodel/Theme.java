/*
 * Read-only branding values that Gson fills from the theme JSON. There are no setters, and any key
 * missing from the reply leaves its field null for the caller that loads the logo or opens a link.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

/**
 * A workspace's branding ("theme"), mapped with Gson.
 */
public class Theme implements Serializable {

    String appName;
    String logoURL;
    String privacyPolicyURL;
    String termsOfServiceURL;
    String supportEmail;

    public String getAppName() {
        return appName;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public String getTermsOfServiceURL() {
        return termsOfServiceURL;
    }

    public String getSupportEmail() {
        return supportEmail;
    }
}
