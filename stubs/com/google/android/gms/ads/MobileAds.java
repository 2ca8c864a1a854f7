// Stand-in for AdMob's SDK entry point: there is no SDK to start, so initialize only checks
// its arguments.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null");
    }
}
