/*
 * Gson fills workspaces from the reply. The list starts empty, so a reply without that key yields
 * no workspaces rather than null.
 */
package com.talvolia.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi-tenant login reply, mapped with Gson: every workspace the account belongs to.
 */
public class MTLoginResponse implements Serializable {

    List<BWWorkspace> workspaces = new ArrayList<>();

    public List<BWWorkspace> getWorkspaces() {
        return workspaces;
    }
}
