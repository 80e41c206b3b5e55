/*
 * Holds a lookup table from the ordinal of each telematics event type to a fixed case number from
 * 1 to 6, so other code can switch on event types by number.
 */
package app.ui;

import com.mivaren.context.TelematicsEventType;

public final class TelematicsEventSwitchMap {
    /**
     * The table is indexed by ordinal and sized to the enum's length at load time. Any constant
     * not listed below keeps the value 0.
     */
    public static final int[] $SwitchMap$com$mivaren$context$TelematicsEventType = new int[TelematicsEventType.values().length];

    static {
        // A constant that is absent at run time raises NoSuchFieldError. The error is swallowed,
        // so the remaining constants still get their numbers.
        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.ACCEL.ordinal()] = 1; }
        catch (NoSuchFieldError e) { }

        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.BRAKE.ordinal()] = 2; }
        catch (NoSuchFieldError e) { }

        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.LEFT.ordinal()] = 3; }
        catch (NoSuchFieldError e) { }

        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.RIGHT.ordinal()] = 4; }
        catch (NoSuchFieldError e) { }

        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.SPEED.ordinal()] = 5; }
        catch (NoSuchFieldError e) { }

        try { $SwitchMap$com$mivaren$context$TelematicsEventType[TelematicsEventType.PHONE.ordinal()] = 6; }
        catch (NoSuchFieldError e) { }
    }
}
