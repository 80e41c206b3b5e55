/*
 * Single-method callback that receives an EngineInitResult describing engine initialization.
 */
package com.mivaren.context;

public interface EngineInitListener {
    void onEngineInit(EngineInitResult engineInitResult);
}
