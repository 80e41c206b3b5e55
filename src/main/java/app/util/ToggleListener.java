package app.util;

/**
 * Callback for getting the value from a toggle switch.
 */

public interface ToggleListener {
    /**
     * id tells which switch changed; on is its new state.
     */
    void onToggle(int id, boolean on);
}
