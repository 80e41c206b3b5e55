package com.mivaren.context;

/**
 * Receives notice that the engine has synchronized.
 */
public interface EngineSyncListener {
  /**
   * Called on the main thread after the engine has synchronized.
   */
  void onEngineSynchronized();
} // end public interface EngineSyncListener
