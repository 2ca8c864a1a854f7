// Stand-in for Play Games services' entry point: everything is in a_2, its short decompiled name.
package com.google.android.gms.games;

public final class Games extends a_2 {

    private Games() {
    }
}
