/*
 * Tests what the activity lifecycle does to the game. Pausing stops continuous rendering, the
 * sensor listener, the banner and the music, and resuming restarts them at the saved position. It
 * also covers resume while the keyguard restricts input, music switched off on the options screen,
 * and the hand-over from a first track to a looping second one. The helpers read platform state
 * through Robolectric shadows and reflection rather than through the game's own flags.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.KeyguardManager;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The activity's pause stops banner, rendering, sensor and music; resume restarts them. */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {
    private static boolean sensorOn(GameHost host) {
        // True while the activity itself is registered as a listener with the sensor manager.
        return shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE)).hasListener(host.activity);
    }

    private static MediaPlayer player(GameHost host, String name) {
        // Reads the sound player's named MediaPlayer field by reflection, so the name must match
        // that field.
        return ReflectionHelpers.getField(host.game.gameContext.soundPlayer, name);
    }

    @Test
    public void pauseStopsEverythingAndResumeRestartsIt() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        MusicPlayer music = host.game.gameContext.soundPlayer;
        host.controller.pause();
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, host.activity.glView.getRenderMode());
        assertFalse(sensorOn(host));
        assertEquals(View.GONE, host.activity.bannerAd.getVisibility());
        assertFalse(music.isPlaying());
        int at = music.getPosition();
        // After one second of frames the position exceeds 900, and the game keeps the same value
        // in launchMode.
        assertTrue(at > 900);
        assertEquals(at, host.game.launchMode);
        // Cleared so the check after resume shows that resume sets it again.
        host.game.playServicesAvailable = false;

        host.controller.resume();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, host.activity.glView.getRenderMode());
        assertTrue(sensorOn(host));
        assertEquals(View.VISIBLE, host.activity.bannerAd.getVisibility());
        assertTrue(music.isPlaying());
        // Playback continues from the paused position rather than from the start.
        assertEquals(at, music.getPosition());
        assertTrue(host.game.playServicesAvailable);
    }

    @Test
    public void theLockScreenHoldsMusicAndRenderingUntilFocusReturns() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        KeyguardManager keyguard = (KeyguardManager) host.activity.getSystemService(Context.KEYGUARD_SERVICE);
        host.controller.pause();
        // With the keyguard reporting restricted input, resume leaves music and rendering stopped.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        host.controller.resume();
        assertFalse(host.game.gameContext.soundPlayer.isPlaying());
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, host.activity.glView.getRenderMode());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Only regained window focus, once the keyguard clears, restarts them.
        host.controller.windowFocusChanged(true);
        assertTrue(host.game.gameContext.soundPlayer.isPlaying());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, host.activity.glView.getRenderMode());
    }

    @Test
    public void musicTurnedOffStaysOffThroughPauseResumeAndFocus() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        PieceSprite menu = host.game.gameContext.trees;
        host.touch(menu.getPieceCenterX3(), menu.getPieceCenterY3()).frames(1);
        assertEquals(host.game.optionsScreen, GameHolder.getInstance().getHandler());
        SquashLayoutScreen options = host.game.gameContext.bushes;
        // Music toggle off, checked without running frames.
        host.touch(options.getCenterX4(), options.getCenterY4());
        assertFalse(host.game.savePlayerState);
        assertFalse(host.game.gameContext.soundPlayer.isPlaying());
        // Neither resume nor regained focus may restart music that was switched off.
        host.controller.pause().resume();
        host.controller.windowFocusChanged(true);
        assertFalse(host.game.gameContext.soundPlayer.isPlaying());
    }

    @Test
    public void theFirstTrackPlaysOnceThenTheSecondLoops() throws Exception {
        GameHost host = GameHost.launch().surface();
        MediaPlayer first = player(host, "firstPlayer"), second = player(host, "secondPlayer");
        assertTrue(first.isPlaying());
        assertTrue(second.isLooping());
        // After 2.5 seconds the first, non-looping track must have completed.
        host.frames(2.5);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(first).getState());
        // The platform hands over to the next player (setNextMediaPlayer); Robolectric does not, so
        // a pause and resume starts the current player, which is now the looping one.
        host.controller.pause().resume();
        // The looping second player is now the one playing, and the first stays stopped.
        assertTrue(second.isPlaying());
        assertFalse(first.isPlaying());
    }
}
