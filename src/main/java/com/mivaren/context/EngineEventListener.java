/*
 * One callback taking the raw code; EngineEvent.getType turns it into a Type.
 */
package com.mivaren.context;

/**
 * Receives engine events as their EngineEvent.Type code.
 */
public interface EngineEventListener {
    void OnEvent(int event);
}
