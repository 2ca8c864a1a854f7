/*
 * Drives a seeded run through pausing and resuming. While paused, the rising rows must stay put,
 * and host.game.onMusicDone is the flag asserted after each toggle. The pause button and Back both
 * toggle it, and the pause panel's first button returns to the main menu.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** Pausing a run with its pause button or Back; resume or leave. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    @Test
    public void thePauseButtonOrBackStopsTheRunUntilResumedAndThePanelLeavesForTheMenu() throws Exception {
        GameHost host = GameHost.launchAfterTutorial().surface().frames(1);
        GameWorld world = host.game.gameContext;
        // A fixed seed makes the rows and their positions the same on every run of the test.
        world.random = new Random(7);
        host.tapStart().frames(0.5);
        SquashLevel rows = world.trailEffects;
        Paddle pause = world.paddle;
        MainMenuLayout panel = world.clouds;
        host.touch(pause.getCenterX(), pause.getCenterY()).frames(1);
        assertTrue(host.game.onMusicDone);
        // positionData[1] is the first row's y. It must not change while the run is paused.
        int rowY = rows.positionData[1];
        host.frames(1);
        assertEquals(rowY, rows.positionData[1]);
        // the panel has slid in over the dimmed run
        assertEquals(panel.spriteIds[3], panel.getPositionX(2));
        assertFalse(Float.isNaN(world.enemyLayout.uvLeft));
        // Resuming advances only one 60th of a second, so the row can have moved at most a couple
        // of pixels, as the next assert allows.
        host.touch(pause.getCenterX(), pause.getCenterY()).frames(1 / 60.0);
        assertFalse(host.game.onMusicDone);
        assertTrue(rowY - rows.positionData[1] <= 2);
        // Half a second later the row has risen again, which in screen coordinates means a smaller
        // y.
        host.frames(0.5);
        assertTrue(rows.positionData[1] < rowY);
        // Back pauses, and Back again resumes
        host.pressBack().frames(0.5);
        assertTrue(host.game.onMusicDone);
        host.pressBack().frames(0.5);
        assertFalse(host.game.onMusicDone);
        // the panel's first button leaves for the main menu
        host.pressBack().frames(1).touch(panel.getCenterX0(), panel.getCenterY0()).frames(0.5);
        // Back pauses again before the touch, so the panel is on screen when its first button is
        // touched. Leaving also leaves the flag false.
        assertFalse(host.game.onMusicDone);
        // gameMode 0 is the value these tests see on the main menu.
        assertEquals(0, host.game.gameMode);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
    }
}
