/*
 * Gson fills workspace from the reply. It stays null when the reply has no workspace key.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

/**
 * Multi-tenant registration reply, mapped with Gson: the workspace the new account joined.
 */
public class MTRegisterResponse implements Serializable {

    BWWorkspace workspace;

    public BWWorkspace getWorkspace() {
        return workspace;
    }
}
