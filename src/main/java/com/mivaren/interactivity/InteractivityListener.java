/*
 * Receives a new InteractivityInfo each time interactivity changes.
 */
package com.mivaren.interactivity;

public interface InteractivityListener {
    void OnInteractivityChange(InteractivityInfo info);
}
