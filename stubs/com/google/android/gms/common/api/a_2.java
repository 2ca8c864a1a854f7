// Stand-in for Play services' API descriptor (what Games.f is), with its nested client
// interface f that SignInCallbacks extends.
package com.google.android.gms.common.api;

public class a_2 {

    /** A client of an API; no members are called on it. */
    public interface f {
    }
}
