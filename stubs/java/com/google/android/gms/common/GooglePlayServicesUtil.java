// Stand-in for Google Play services (not served on Maven Central): the stand-in services are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {}

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int code) {
        // Unlike Play services, never recoverable.
        return false;
    }

    public static Dialog getErrorDialog(int code, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
