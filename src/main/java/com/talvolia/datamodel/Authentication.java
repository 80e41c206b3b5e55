/*
 * Holds one workspace's login credentials as Gson fills them from JSON. The id has no setter, so
 * after parsing it keeps the parsed value, while username, password, SSO type and deeplink can be
 * rewritten. Serializable lets Java serialization write the whole object, and every field type
 * here is serializable.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

/**
 * A workspace's account credentials ("authorization"), mapped with Gson. The SSO type is empty
 * for a password account.
 */
public class Authentication implements Serializable {

    int id;
    String username;
    String password;
    String ssoType;
    boolean deeplink;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSsoType() {
        return ssoType;
    }

    public boolean getDeeplink() {
        return deeplink;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsoType(String ssoType) {
        this.ssoType = ssoType;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }
}
