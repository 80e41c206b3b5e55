/*
 * Maps the int codes the engine sends to Type by ordinal: 1 gives EngineSynchronized, while 0, -1
 * or 2 give Unknown.
 */
package com.mivaren.context;

/**
 * Engine events, delivered to EngineEventListener as the ordinal of their Type.
 */
public class EngineEvent {
    public enum Type { Unknown, EngineSynchronized }

    /** Unknown for a code out of range. */
    public static Type getType(int event) {
        return event >= 0 && event < Type.values().length ? Type.values()[event] : Type.Unknown;
    }
}
