package com.mivaren.geo;

/**
 * Result of AndroidFenceManager.SetFences: status 0 on success, 1 on failure.
 */
public interface FenceMgrCallback {
    void Callback(int status);
}
