/*
 * Enum of telematics event types with a two-way mapping to upper-case string ids.
 * eventType(String) turns an exact, case-sensitive id into its constant and anything else into
 * UNKNOWN. eventType(TelematicsEventType) gives back the constant's name, so UNKNOWN maps to
 * "UNKNOWN".
 */
package com.mivaren.context;

public enum TelematicsEventType {
    UNKNOWN,
    ACCEL,
    BRAKE,
    LEFT,
    RIGHT,
    PHONE,
    SPEED,
    ;

    /**
     * Switching on a null String throws NullPointerException, so the id must be non-null; "speed"
     * in lower case gives UNKNOWN.
     */
    static public TelematicsEventType eventType(String tlmEvtTypeId) {
        switch (tlmEvtTypeId) {
            case "ACCEL": return ACCEL;
            case "BRAKE": return BRAKE;
            case "LEFT": return LEFT;
            case "RIGHT": return RIGHT;
            case "PHONE": return PHONE;
            case "SPEED": return SPEED;
        }
        return UNKNOWN;
    }

    /**
     * A null argument throws NullPointerException at the switch, while UNKNOWN keeps the initial
     * "UNKNOWN".
     */
    static public String eventType(TelematicsEventType eventType) {
        var id = "UNKNOWN";
        switch (eventType) {
            case ACCEL: id = "ACCEL"; break;
            case BRAKE: id = "BRAKE"; break;
            case LEFT: id = "LEFT"; break;
            case RIGHT: id = "RIGHT"; break;
            case PHONE: id = "PHONE"; break;
            case SPEED: id = "SPEED"; break;
        }
        return id;
    }
}
