/*
 * Holder of one int status, fixed at construction and read back through getStatus.
 */
package com.mivaren.context;

/**
 * A status reported to an OnStatusListener: 0 for success, else the engine's error code.
 */
public class StatusUpdate {
    private final int status;

    public StatusUpdate(int status) { this.status = status; }

    public int getStatus() { return status; }
}
