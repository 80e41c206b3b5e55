/*
 * Like QueryHandler, but Result takes a plain int count.
 */
package com.mivaren.context;

/**
 * Outcome of an engine count query.
 */
public interface QueryHandlerCount {
    void Result(int count);
    void OnFail(int errCode, String msg);
}
