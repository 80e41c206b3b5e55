package app.util;

import java.util.UUID;

/**
 * Holds a UUID that identifies the device.
 */
public final class DeviceIdHolder {
    /**
     * Starts null. Nothing in this class assigns it, and access is not synchronized.
     */
    public static UUID deviceId;
}
