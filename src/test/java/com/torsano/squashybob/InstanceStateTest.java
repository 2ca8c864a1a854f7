/*
 * Tests that recreating the activity brings back what it held: a run in progress with its timer
 * and Bob's position, an active Smash power-up, the game-over screen with its score, and an open
 * leaderboard. Each test builds its state through GameHost and records values. It then calls
 * recreate and compares the same values read from the new host.game.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** onSaveInstanceState keeps a run or the game-over screen; a recreated activity restores it. */
@RunWith(RobolectricTestRunner.class)
public class InstanceStateTest {
    /** Taps Start on the menu, past the tutorial, and plays the run for the given seconds. */
    private static GameHost run(double seconds) throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        // Clearing initialized makes Start begin a run at once, skipping the tutorial.
        host.game.initialized = false; // the tutorial was seen
        CircleSprite start = host.game.gameContext.waves;
        host.touch(start.getCenterX(), start.getCenterY());
        // With 0 seconds the run has started, but no time has passed.
        return host.frames(seconds);
    }

    @Test
    public void aRunGoesOnAfterRecreation() throws Exception {
        GameHost host = run(2);
        assertEquals(2, host.game.gameMode);
        // Captured before recreate; the restored run must hold these exact values.
        float secondsLeft = host.game.cameraController.secondsLeft;
        float bobY = host.game.gameContext.sceneRenderer.screenY;
        host.recreate();
        assertEquals(2, host.game.gameMode);
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        assertEquals(secondsLeft, host.game.cameraController.secondsLeft, 0);
        assertEquals(bobY, host.game.gameContext.sceneRenderer.screenY, 0);
        assertEquals(1, host.game.gameContext.crateCollection.size());
        host.frames(1);
        // One second of frames after restore takes one second off the clock, within 0.05, so the
        // timer goes on rather than starting over.
        assertEquals(secondsLeft - 1, host.game.cameraController.secondsLeft, 0.05);
    }

    @Test
    public void aSmashPowerUpStillSmashesAfterRecreation() throws Exception {
        GameHost host = run(1);
        // Activated directly on the coins object rather than picked up, then recreated at once.
        GameLevel.Powerup.Smash.activate(host.game.gameContext.coins);
        host.recreate();
        assertEquals(GameLevel.Powerup.Smash, host.game.gameContext.coins.activePowerups[0]);
        // The spawner's collected flag shows that Smash's effect came back, not just its slot.
        assertTrue(host.game.gameContext.spawner.collected);
    }

    @Test
    public void theGameOverScreenComesBackAfterRecreation() throws Exception {
        GameHost host = run(0);
        // Steps half a second at a time until the mode reaches 4; this never ends if the run never
        // does.
        while (host.game.gameMode != 4)
            host.frames(0.5);
        int score = host.game.gameContext.obstacles.getScore();
        host.recreate();
        assertEquals(4, host.game.gameMode);
        assertEquals(host.game.overlayScreen, GameHolder.getInstance().getHandler());
        assertEquals(score, host.game.gameContext.obstacles.getScore());
    }

    @Test
    public void anOpenLeaderboardIsNotOpenedAgainAfterRecreation() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        PieceSprite menu = host.game.gameContext.trees;
        host.touch(menu.getPieceCenterX1(), menu.getPieceCenterY1());
        assertNotNull(shadowOf(host.activity).getNextStartedActivity());
        host.recreate();
        // After recreate the mode 1 is pending, rendering waits for requests and the client stays
        // connected, yet no second leaderboard activity is started.
        assertEquals(1, host.game.pendingMode);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, host.activity.glView.getRenderMode());
        assertTrue(host.game.isGoogleConnected());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
