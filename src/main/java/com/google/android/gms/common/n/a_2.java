/*
 * Reports whether the app runs as an instant app, caching the answer in two static fields keyed by
 * the application context. When l.m() is true the package manager answers; otherwise the presence
 * of the instant-apps runtime class decides. The method is synchronized because both fields are
 * read and written together.
 */
package com.google.android.gms.common.n;

import android.content.Context;

import com.google.android.gms.common.util.l;

public class a_2 {

    private static Context a;
    private static Boolean b;

    public static synchronized boolean a(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (a == null || b == null || a != applicationContext) {
            b = null;
            if (l.m()) {
                b = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    b = Boolean.valueOf(true);
                } catch (ClassNotFoundException e) {
                    b = Boolean.valueOf(false);
                }
            }
            a = applicationContext;
        }
        return b.booleanValue();
    }
}
