// Stand-in for Play services' platform version check used by common.n.a_2.
package com.google.android.gms.common.util;

import android.os.Build;

public final class l {

    private l() {
    }

    /** True on Android 8.0 (API 26) and later, where PackageManager.isInstantApp exists. */
    public static boolean m() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
