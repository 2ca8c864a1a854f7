/*
 * Callback interface extending a_2.f, with four methods: started, a d response, an l result with a
 * flag, and finished.
 */
package app.signin.callbacks;

import com.google.android.gms.common.internal.l;
import com.google.android.gms.signin.internal.d;

public interface SignInCallbacks extends com.google.android.gms.common.api.a_2.f {
  void onStarted();
  void onResultReceived(d response);
  void onResult(l target, boolean flag);
  void onFinished();
}
