// Stand-in for Play services' connection result: an error code and, when the user can fix
// the failure, a PendingIntent that starts the fix.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    /** Starts the fix; its result comes back to the activity under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode,
                    null, 0, 0, 0);
        }
    }
}
