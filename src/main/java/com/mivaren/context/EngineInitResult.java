/*
 * Immutable result of engine initialization, holding one of three states and a message.
 */
package com.mivaren.context;

public class EngineInitResult {
    public final String message;
    public final State state;

    public enum State {
        success,
        failure,
        require_authentication
    }

    public EngineInitResult(State state, String message) {
        this.state = state;
        this.message = message;
    }

    /**
     * Only state is compared, so (success, "a") equals (success, "b"); the message never affects
     * equality.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EngineInitResult)) {
            return false;
        }
        if (this.state != ((EngineInitResult) other).state) {
            return false;
        }
        return true;
    }
}
