/*
 * One callback with no arguments; listeners learn of the destruction only, not its cause.
 */
package com.mivaren.context;

/**
 * Told when the context service and its engine have been destroyed.
 */
public interface DestroyListener {
    void OnDestroyed();
}
