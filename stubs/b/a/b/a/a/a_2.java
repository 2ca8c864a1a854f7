// Stand-in for the Play Games sign-in helper (its short decompiled name): shows why a sign-in
// failed, and starts the fix for a connection failure when there is one.
package b.a.b.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f;

public final class a_2 {

    private a_2() {
    }

    /** Shows the message with messageId for an activity result that was not a success. */
    public static void c(Activity activity, int requestCode, int resultCode, int messageId) {
        if (activity == null) return;
        showMessage(activity, activity.getString(messageId));
    }

    /**
     * Starts the fix for a failed connection under requestCode when the result has one, else
     * shows fallbackMessage. Returns whether a fix was started.
     */
    public static boolean b(Activity activity, f client, ConnectionResult result,
            int requestCode, String fallbackMessage) {
        if (result != null && result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The fix can no longer be started: try connecting again.
                client.d();
                return false;
            }
        }
        showMessage(activity, fallbackMessage);
        return false;
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
