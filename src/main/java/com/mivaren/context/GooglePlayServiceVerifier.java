/*
 * Checks Google Play services on the device and reduces the result to 0 or 1003.
 */
package com.mivaren.context;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceVerifier {
    private final static String LOG_AREA = "GooglePlayServiceVerifier";
    //  Verify google play service. @return 0 when available, 1003 otherwise
	public static int Verify( Context context )
	{
        int  status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // GoogleApiAvailability uses 0 for success, and any other status becomes 1003; the real
        // status survives only in the log.
        if(status != 0)
        {
            Diag.e(LOG_AREA, "Google play status is " + status);
            return   1003;
        }
        return 0;
    }
}
