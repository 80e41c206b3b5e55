/*
 * One callback per log line; the level is a single char, not an enum.
 */
package com.mivaren.context;

/**
 * Receives the engine's log lines: level letter (V, D, I, W, E), area and message.
 */
public interface LogLstnr {
    void OnLog(char level, String area, String msg);
}
