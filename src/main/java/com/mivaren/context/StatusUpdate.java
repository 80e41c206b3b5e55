package com.mivaren.context;

/**
 * A status reported to an OnStatusListener.
 */
public class StatusUpdate {
    private final int status;

    public StatusUpdate(int status) { this.status = status; }

    public int getStatus() { return status; }
}
