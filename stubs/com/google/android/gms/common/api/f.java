// Stand-in for Play Games services' API client under its short decompiled name: d() connects
// (signs in), f() disconnects (signs out), m() tells whether it is connected. GoogleApiClient is
// the one implementation; a_2 is the short-named builder that GameWorld uses.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class f {

    /** Connects: signs in and then calls onConnected on the main thread. */
    public abstract void d();

    /** Disconnects: signs out. */
    public abstract void f();

    /** Whether the client is connected (signed in). */
    public abstract boolean m();

    /** Collects what the client is built with; e() builds it. */
    public static class a_2 {
        final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        public a_2(Context context) {
        }

        /** Adds an API, such as Games.f. */
        public a_2 a(com.google.android.gms.common.api.a_2 api) {
            return this;
        }

        public f e() {
            return new GoogleApiClient(this);
        }
    }
}
