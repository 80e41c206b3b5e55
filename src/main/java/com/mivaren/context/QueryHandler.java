/*
 * Generic over the result type, for example ArrayList<Drive> or Double in ActivityManager.
 */
package com.mivaren.context;

/**
 * Outcome of an engine query: the result, or a failure code and message.
 */
public interface QueryHandler<T> {
    void Result(T result);
    void OnFail(int errCode, String msg);
}
