// Stand-in for the Play services sign-in response that SignInCallbacks.onResultReceived
// receives; no members are called on it.
package com.google.android.gms.signin.internal;

public class d {
}
