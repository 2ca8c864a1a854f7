// Stand-in for Play services' argument checks used by common.util.p.b_2.
package com.google.android.gms.common.internal;

public final class r {

    private r() {
    }

    /** Returns value, or throws NullPointerException with the message when it is null. */
    public static <T> T j(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
