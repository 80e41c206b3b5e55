/*
 * Keeps the fine-location permission name in one shared constant.
 */
package app.util;

import android.Manifest;

/**
 * The location permission drive monitoring needs.
 */
public final class LocationPermissions {
    public static final String REQUIRED_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
}
