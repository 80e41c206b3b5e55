/*
 * Single callback through which Client.send reports every request, successful or failed, exactly
 * once.
 */
package com.mivaren.http;

import java.util.List;
import java.util.Map;

/**
 * Outcome of a Client request, called on the client's worker thread.
 * responseCode is the HTTP status, or 0 when no response was received; jsonError is the
 * transport's error text ("" on success); responseBody is the body read, or "" when none.
 */
public interface HttpCallback {
    /**
     * headers is the response's header map, or empty when no response was received.
     */
    void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers);
}
