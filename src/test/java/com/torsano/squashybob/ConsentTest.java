/*
 * Robolectric tests for the consent dialog that LaunchActivity shows on first launch. They cover
 * accepting, lifting a finger outside the accept button, opening the privacy policy and leaving
 * with Back, and check both the started Intent and the stored consent flag.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The consent dialog on first launch. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * The finger goes down at (1, 1) in the button's own coordinates and lifts at (liftX, 1) 50 ms
     * later. A view only clicks when the lift is inside it.
     */
    private static void press(View button, float liftX) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, liftX, 1, 0));
    }

    @Test
    public void acceptStoresConsentAndStartsTheGame() {
        LaunchActivity activity = launch();
        Dialog dialog = GameHost.consentDialog();
        press(dialog.findViewById(R.id.accept), 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getPreferences(0) opens the activity's private preferences, where consent is stored
        // under the key as written.
        assertTrue(activity.getPreferences(0).getBoolean("ConsentAquired2", false));
        assertTrue(activity.isFinishing());
        // A later launch goes straight to the game, with no dialog.
        LaunchActivity again = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liftingOutsideAcceptGivesNoConsent() {
        LaunchActivity activity = launch();
        View accept = GameHost.consentDialog().findViewById(R.id.accept);
        // The lift lands 10 pixels past the accept button's right edge, so no click fires.
        press(accept, accept.getWidth() + 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getPreferences(0).getBoolean("ConsentAquired2", false));
    }

    @Test
    public void readMoreOpensThePrivacyPolicy() {
        LaunchActivity activity = launch();
        press(GameHost.consentDialog().findViewById(R.id.readmore), 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The Intent's data must be exactly the privacyeula string resource.
        assertEquals(activity.getString(R.string.privacyeula), view.getDataString());
    }

    @Test
    public void backLeavesWithoutConsent() {
        LaunchActivity activity = launch();
        Dialog dialog = GameHost.consentDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getPreferences(0).getBoolean("ConsentAquired2", false));
    }
}
