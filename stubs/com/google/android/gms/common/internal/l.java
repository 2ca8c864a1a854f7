// Stand-in for a Play services sign-in type that SignInCallbacks.onResult receives; no members
// are called on it.
package com.google.android.gms.common.internal;

public interface l {
}
