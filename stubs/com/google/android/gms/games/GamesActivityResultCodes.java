// Stand-in for Play Games services' activity result codes.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    private GamesActivityResultCodes() {
    }

    /** A Games screen closed because the client must connect again. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
