/*
 * Exercises the activity's Play Games handling against the Games class, whose static SCORES map
 * and UNLOCKED set record what the game submitted. Leaderboards and achievements are started for
 * result with request codes 1 and 2. The tests cover sign-in at launch and a reconnect-required
 * result that keeps the player signed out across a restart. They also cover an offline request
 * that only shows a toast, a game-over result held until sign-in, and a cancelled sign-in that is
 * reported once and also stops the next launch from signing in.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Play Games through the stand-in: sign-in, the two screens, scores and achievements. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * SCORES and UNLOCKED are static and outlive a single test, so every test starts with both
     * empty.
     */
    @Before
    public void clearPlayGames() {
        Games.SCORES.clear();
        Games.UNLOCKED.clear();
    }

    /** A player who turned automatic sign-in off before (the saved sign-in flag). */
    private static void signInSavedOff() {
        // commit() writes synchronously, so the launch that follows already reads false under this
        // key in the "MainActivity" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
                .putBoolean("ckkqJcdeqhf^Ct{gYhmlJg", false).commit();
    }

    private static void tapLeaderboards(GameHost host) {
        // On the main menu, piece 1 is the leaderboards button and piece 0 is the achievements
        // button.
        PieceSprite buttons = host.game.menuScreen.sprites;
        host.touch(buttons.getPieceCenterX1(), buttons.getPieceCenterY1());
        host.idle();
    }

    private static void tapAchievements(GameHost host) {
        PieceSprite buttons = host.game.menuScreen.sprites;
        host.touch(buttons.getPieceCenterX0(), buttons.getPieceCenterY0());
        host.idle();
    }

    @Test
    public void signsInAfterLoadingAndOpensTheScreens() throws Exception {
        GameHost host = GameHost.launch().surface();
        // m() is already true right after loading, with nothing tapped.
        assertTrue(host.activity.apiClient.m());
        tapLeaderboards(host);
        // The count goes to 1 here and to 2 after the second screen is opened.
        assertEquals(1, host.clicks());
        IntentForResult leaderboards = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(1, leaderboards.requestCode);
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, leaderboards.intent.getAction());
        // Answers the leaderboards request with RESULT_OK before the achievements button is
        // tapped.
        shadowOf(host.activity).receiveResult(leaderboards.intent, Activity.RESULT_OK, null);
        tapAchievements(host);
        assertEquals(2, host.clicks());
        IntentForResult achievements = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(2, achievements.requestCode);
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
    }

    @Test
    public void reconnectRequiredSignsOutAndStaysOut() throws Exception {
        GameHost host = GameHost.launch().surface();
        tapAchievements(host);
        IntentForResult achievements = shadowOf(host.activity).getNextStartedActivityForResult();
        // A reconnect-required answer to the achievements request turns m() false.
        shadowOf(host.activity).receiveResult(achievements.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(host.activity.apiClient.m());
        // After a stop and start, m() stays false, so the activity does not sign in again on its
        // own.
        host.stopAndStart();
        assertFalse(host.activity.apiClient.m());
    }

    @Test
    public void offlineRequestShowsTheNetworkMessage() throws Exception {
        signInSavedOff();
        GameHost host = GameHost.launch().surface();
        assertFalse(host.activity.apiClient.m());
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline, so the request shows the
        // networkconnection toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapLeaderboards(host);
        assertEquals(host.activity.getString(R.string.networkconnection), ShadowToast.getTextOfLatestToast());
        assertFalse(host.activity.apiClient.m());
        // Nothing is left waiting: pendingMode stays 0 and no activity was started.
        assertEquals(0, host.game.pendingMode);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void signedOutGameOverIsSentOnSignIn() throws Exception {
        signInSavedOff();
        GameHost host = GameHost.launchAfterTutorial().surface();
        // playOut runs the run to its end; the next line checks that the game-over screen is
        // showing.
        host.tapStart().frames(1).playOut();
        assertEquals("GameOverScreen", GameHost.screen());
        // Signed out, neither the score nor the achievement reached Games.
        assertTrue(Games.SCORES.isEmpty());
        assertTrue(Games.UNLOCKED.isEmpty());
        // The game-over screen's leaderboards button: signing in opens the screen and sends both.
        host.game.openLeaderboards();
        host.idle();
        assertTrue(host.activity.apiClient.m());
        assertEquals(1, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        // After sign-in, the held score and achievement are both sent along with opening the
        // screen.
        assertTrue(Games.SCORES.containsKey("YOUR_LEADERBOARD_ID"));
        assertTrue(Games.UNLOCKED.contains("YOUR_PLAY_GAMES_ID_5"));
    }

    @Test
    public void cancelledSignInTellsOnceAndTurnsAutomaticSignInOff() throws Exception {
        GameHost host = GameHost.launch().surface();
        // f() followed by a failure with code 4 and a resolution PendingIntent. The activity must
        // start that resolution for result with request code 9001.
        host.activity.apiClient.f();
        PendingIntent fix = PendingIntent.getActivity(host.activity, 0, new Intent("SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
        host.activity.onConnectionFailed(new ConnectionResult(4, fix));
        assertEquals(9001, shadowOf(host.activity).getLastIntentSenderRequest().requestCode);
        // The first cancel shows the signin_aborted alert.
        host.activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(host.activity.getString(R.string.signin_aborted),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second cancel after the alert was dismissed shows no new one, so the player is told
        // only once.
        host.activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        host.stopAndStart();
        assertFalse(host.activity.apiClient.m());
        // The next launch does not sign in by itself either.
        host.controller.pause().stop();
        host.idle();
        host.controller.destroy();
        // After a full pause, stop, idle and destroy, a fresh launch reads the saved state and
        // does not sign in either.
        GameHost again = GameHost.launch().surface();
        assertFalse(again.activity.apiClient.m());
    }
}
