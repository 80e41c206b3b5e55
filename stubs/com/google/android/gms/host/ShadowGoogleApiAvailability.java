/*
 * A plain stand-in for the Google Play services app, which doesn't run here (see README.md,
 * "Replacements in stubs/"): a Robolectric shadow that reports the services present, so that the
 * app's own code past its availability check runs. What needs the services themselves (maps,
 * places, location, sign-in) is not rebuilt.
 */
package com.google.android.gms.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, unlike Play services, which reports a missing or outdated install.
        return ConnectionResult.SUCCESS;
    }
}
