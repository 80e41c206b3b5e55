/*
 * One callback, given a StatusUpdate whose status is 0 on success.
 */
package com.mivaren.context;

public interface OnStatusListener {
    void onStatusUpdated(StatusUpdate status);
}
