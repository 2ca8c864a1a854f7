/*
 * Checks the rate prompt, which is driven by a counter stored under COUNT in the "MainActivity"
 * preferences. Each Back on the main menu finishes the activity until the fourth, which shows a
 * non-cancelable dialog and keeps the activity open. choose() sets the counter to 0 so that the
 * next Back prompts, clicks one dialog button, and checks that the dialog closed and the activity
 * is finishing. The positive button opens the store address, or the web address when only that
 * resolves. The neutral and negative buttons store 3 and 0, and in all three cases the following
 * Back does not ask.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back from the main menu counts down to the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    /**
     * Tests read this key back with -1 as the default, so a missing value cannot be mistaken for
     * 0.
     */
    private static final String COUNT = "SY{mifDh}hu_t";

    private static android.content.SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
    }

    /** Launches to the main menu and presses Back there; returns the host. */
    private static GameHost launchAndBack() throws Exception {
        GameHost host = GameHost.launch().surface();
        // Back is called directly, and idle() runs the posted work so that a dialog or finish has
        // happened before anything is asserted.
        host.activity.onBackPressed();
        host.idle();
        return host;
    }

    /** Leaves: the activity stops (and saves) and goes. */
    private static void leave(GameHost host) {
        host.controller.pause().stop();
        host.idle();
        host.controller.destroy();
    }

    private static AlertDialog prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog still returns a dialog after it is dismissed, so only one that is
        // showing counts as a prompt.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static GameHost choose(int button) throws Exception {
        // Setting 0 makes the next Back show the prompt, whatever count earlier launches left
        // behind.
        saved().edit().putInt(COUNT, 0).commit();
        GameHost host = launchAndBack();
        prompt().getButton(button).performClick();
        host.idle();
        assertNull(prompt());
        assertTrue(host.activity.isFinishing());
        leave(host);
        return host;
    }

    @Test
    public void theFourthBackFromTheMenuAsks() throws Exception {
        // Preferences persist across these launches, and leave() stops each activity, so the count
        // carries from one launch to the next: three launches finish without asking.
        for (int left = 3; left > 0; left--) {
            GameHost host = launchAndBack();
            assertNull(prompt());
            assertTrue(host.activity.isFinishing());
            leave(host);
        }
        GameHost host = launchAndBack();
        AlertDialog dialog = prompt();
        assertEquals(host.activity.getString(R.string.rateTitle), shadowOf(dialog).getTitle().toString());
        // Not cancelable, so only one of its buttons closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void rateNowOpensTheStoreAndNeverAsksAgain() throws Exception {
        GameHost host = choose(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(host.activity.getString(R.string.playStoreAddress), store.getDataString());
        // After rating, a new launch's Back no longer asks.
        launchAndBack();
        assertNull(prompt());
    }

    @Test
    public void rateNowOpensTheWebPageWhereNoStoreAppAnswers() throws Exception {
        // With checkActivities on, startActivity succeeds only for intents that something
        // resolves. Only the web intent gets a resolver, so the store intent finds no app and the
        // web address is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.playStoreWebAddress)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        GameHost host = choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterCountsBackToThree() throws Exception {
        choose(AlertDialog.BUTTON_NEUTRAL);
        // Later stores 3, and the next Back does not ask.
        assertEquals(3, saved().getInt(COUNT, -1));
        launchAndBack();
        assertNull(prompt());
    }

    @Test
    public void noNeverAsksAgain() throws Exception {
        choose(AlertDialog.BUTTON_NEGATIVE);
        // No stores 0. Unlike the 0 that choose() sets, the next Back after it still does not ask.
        assertEquals(0, saved().getInt(COUNT, -1));
        launchAndBack();
        assertNull(prompt());
    }
}
