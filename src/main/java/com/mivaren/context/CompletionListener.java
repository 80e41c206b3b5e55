/*
 * Carries success, or a failure code with a message; ActivityManager.TagDrive passes one to the
 * engine.
 */
package com.mivaren.context;

/**
 * Outcome of an engine operation that returns no data.
 */
public interface CompletionListener {
    void OnSuccess();
    void OnFail(int errCode, String msg);
}
