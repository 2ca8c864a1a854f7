/*
 * Runs seeded games and checks the rules beneath a run. Tilt moves Bob and is clamped at the play
 * area's edge while the rows rise. The enemy countdown is saved in the instance state. Falling
 * through a row scores it once, and a bird squashed from above differs from one met from the side,
 * with or without the shield. A bought power-up spawns, is picked up and expires, and a slow-down
 * has no effect when all slots are full. startRun() fills the shared fields that the other helpers
 * read, so it must run first in each test.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A run, steered by the accelerometer, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    GameHost host;
    GameWorld world;
    Bob bob;
    SquashLevel rows;

    /** A run started from the main menu's Start button, on rows from a fixed seed. */
    void startRun() throws Exception {
        // Per its comment, seededRun starts the run from the main menu on rows from a fixed seed,
        // so row positions are the same every time.
        host = GameHost.seededRun();
        world = host.game.gameContext;
        bob = world.sceneRenderer;
        rows = world.trailEffects;
    }

    @Test
    public void tiltSteersBobWhileTheRowsRiseUntilOneCarriesHimToTheTop() throws Exception {
        startRun();
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        // gameMode is 2 during the run and 4 once it has ended.
        assertEquals(2, host.game.gameMode);
        int rowY = rows.positionData[1];
        float x = bob.screenX;
        // A positive tilt moves Bob left (smaller screenX) and a negative one moves him right;
        // meanwhile the rows rise.
        host.hold(5, 0.5);
        assertTrue(bob.screenX < x);
        assertTrue(rows.positionData[1] < rowY);
        x = bob.screenX;
        host.hold(-5, 1.5);
        assertTrue(bob.screenX > x);
        // held right, Bob stops at the play area's right edge
        assertEquals(world.leftOffset + world.screenWidth - bob.width, bob.screenX, 0);
        // the countdown to the next enemy kind has run for the two seconds, and is saved with the run
        float secondsLeft = host.game.cameraController.secondsLeft;
        // Two seconds in total were held (0.5 + 1.5), leaving about 13 seconds, with 0.2 seconds
        // of tolerance.
        assertEquals(13, secondsLeft, 0.2);
        Bundle saved = new Bundle();
        host.controller.saveInstanceState(saved);
        // saveInstanceState writes the same value, unchanged, under this key.
        assertEquals(secondsLeft, saved.getFloat("[asdZmM^~_mOr"), 0);
        host.playOut();
        // Left alone, the rows carry Bob to the top: the 'd' flag is set and the squashed-at-top
        // count becomes 1.
        assertTrue(bob.getFlag('d'));
        assertEquals(1, host.game.achievements.totalTimesSquashedAtTop);
        assertEquals(host.game.overlayScreen, GameHolder.getInstance().getHandler());
        assertEquals(4, host.game.gameMode);
    }

    /** Blocks' x, from the left, clear of every block of the row for Bob to fall through. */
    float gapX(int row) {
        // Scans pixel by pixel from the play area's left edge and returns the first x that clears
        // all 12 blocks of the row, whose x values sit at the even offsets of the row's 24 ints.
        // The centre distance must be at least half Bob's width plus a quarter of a block's width:
        // for example, with Bob 40 wide and blocks 60 wide, at least 20 + 15 = 35.
        for (int x = world.leftOffset; ; x++) {
            boolean clear = true;
            for (int b = 0; b < 24; b += 2)
                clear &= Math.abs(x + bob.width / 2f - rows.positionData[row * 24 + b] - rows.spriteWidth / 2f)
                        >= bob.width / 2 + rows.spriteWidth / 4;
            if (clear)
                return x;
        }
    }

    /** Bob drops through the row's gap, a few pixels a step, as the collider sees it. */
    void fallThrough(int row) {
        // The row's y is the odd slot at its start, row * 24 + 1.
        int top = rows.positionData[row * 24 + 1];
        bob.screenX = gapX(row);
        // Starts with his feet on the row's top and ends 3 px below its bottom, moving 3 px a step
        // and calling the collider each time, as a frame would.
        for (bob.screenY = top - bob.height; bob.screenY <= top + rows.spriteHeight + 3; bob.screenY += 3)
            world.layerFront.handlePaddleHit(bob, rows);
    }

    @Test
    public void fallingThroughARowScoresItOnceButNotTheRowBobStoodOn() throws Exception {
        startRun();
        GameState score = world.obstacles;
        // Row 0's y; positionData[10] is the x of one of its blocks, so Bob is placed over that
        // block.
        int top = rows.positionData[1];
        bob.screenX = rows.positionData[10];
        bob.screenY = top - bob.height + 2;
        // With his feet 2 px into the block, the hit is reported and he is snapped to stand on it,
        // at top - height.
        assertTrue(world.layerFront.handlePaddleHit(bob, rows));
        assertEquals(top - bob.height, bob.screenY, 0);
        float pending = score.pendingScore;
        // Falling through row 0, the row he stood on, adds nothing, while falling through row 1
        // adds 10.
        fallThrough(0);
        assertEquals(pending, score.pendingScore, 0);
        fallThrough(1);
        assertEquals(pending + 10, score.pendingScore, 0);
    }

    /** Puts the bird of the given row with its centre at (x, y). */
    void placeBird(int row, float x, float y) {
        EnemyGroup birds = world.birds;
        // Bird positions are top-left corners, two ints per row, so the centre is offset by half
        // the sprite's width and height.
        birds.positionData[row * 2] = (int) (x - birds.spriteWidth / 2f);
        birds.positionData[row * 2 + 1] = (int) (y - birds.spriteHeight / 2f);
        birds.activeFlags[row] = true;
    }

    @Test
    public void anEnemySquashedFromAboveScoresAndOneMetFromTheSideKillsUnlessTheShieldIsUp() throws Exception {
        startRun();
        GameController rules = host.game.cameraController;
        EnemyGroup birds = world.birds;
        float centreX = bob.screenX + bob.width / 2f;
        // falling onto a bird squashes it: 50 points, and it drops away
        bob.setOnPlatform(false);
        bob.yVel = 0.5f;
        // his feet a little into its top half: close enough to touch, above its middle
        float overlap = ((bob.height + birds.spriteHeight) / 10f + birds.spriteHeight / 2f) / 2;
        // This centre puts the bird's top overlap pixels above Bob's feet.
        placeBird(0, centreX, bob.screenY + bob.height - overlap + birds.spriteHeight / 2f);
        float pending = world.obstacles.pendingScore;
        rules.updateGoal(bob);
        assertFalse(birds.activeFlags[0]);
        // The squashed bird moves to the enemyDeath group, in the same slot, where it drops away.
        assertTrue(world.enemyDeath.activeFlags[0]);
        assertEquals(pending + 50, world.obstacles.pendingScore, 0);
        assertEquals(1, host.game.achievements.totalEnemiesSmashed);
        // standing, a bird from the side breaks the shield and is squashed, and Bob lives on
        bob.setOnPlatform(true);
        // The shield is activated straight into the power-up slots rather than picked up in the
        // run.
        GameLevel.Powerup.Shield.activate(world.coins);
        // A third of Bob's width to the right of his centre, at mid-height, the bird meets him
        // from the side.
        placeBird(1, centreX + bob.width / 3f, bob.screenY + bob.height / 2f);
        rules.updateGoal(bob);
        assertFalse(rules.hitByEnemy);
        assertFalse(birds.activeFlags[1]);
        // The shield's settings panel entry is hidden; one frame later the panel has stopped
        // moving, slot 0 is empty and Bob is alive.
        assertFalse(world.settingsPanel.visible[0]);
        host.frames(1);
        assertFalse(world.settingsPanel.moving);
        assertNull(world.coins.activePowerups[0]);
        assertFalse(bob.getFlag('d'));
        // without the shield the same touch kills him
        bob.setOnPlatform(true);
        placeBird(2, bob.screenX + bob.width / 2f + bob.width / 3f, bob.screenY + bob.height / 2f);
        rules.updateGoal(bob);
        // One 60th of a second lets the hit take effect before the flag is read.
        host.frames(1 / 60.0);
        assertTrue(bob.getFlag('d'));
        host.playOut();
        assertEquals(host.game.overlayScreen, GameHolder.getInstance().getHandler());
    }

    @Test
    public void aPowerUpBoughtComesUpOnANewRowAndOncePickedUpRunsItsDurationAndExpires() throws Exception {
        startRun();
        GameLevel powerUps = world.coins;
        GameController rules = host.game.cameraController;
        // bought in the store, and certain to come up when row 1 comes round to the bottom
        powerUps.addPowerup(GameLevel.Powerup.Multiplier);
        // processSpawns places the queued power-up on row 1. Its y plus that lane's offset equals
        // row 1's top, at index 24 + 1.
        powerUps.spawnLimit = 50;
        rules.newRow = 1;
        rules.processSpawns(powerUps);
        assertTrue(powerUps.activeFlags[1]);
        assertEquals(rows.positionData[24 + 1], powerUps.positionData[3] + powerUps.getLaneY(1));
        // Bob is put down on the row, on it
        bob.screenX = powerUps.positionData[2];
        // One pixel above row 1's top puts him on it. computeRealX and computeRealY are called
        // after setting the screen coordinates directly.
        bob.screenY = rows.positionData[24 + 1] - bob.height - 1;
        bob.computeRealX();
        bob.computeRealY();
        host.frames(1);
        // points count double for its 30 ticks of a tenth of a second, then it expires
        assertEquals(GameLevel.Powerup.Multiplier, powerUps.activePowerups[0]);
        // Points count double while it is active. After 1 + 2 = 3 seconds it is still active, and
        // after 4.5 seconds the slot is empty and the multiplier is back to 1.
        assertEquals(2, world.obstacles.firstFlag);
        host.frames(2);
        assertEquals(2, world.obstacles.firstFlag);
        host.frames(1.5);
        assertNull(powerUps.activePowerups[0]);
        assertEquals(1, world.obstacles.firstFlag);
    }

    @Test
    public void aSlowDownPickedUpWithAllFourSlotsTakenLeavesTheRowsAtSpeed() throws Exception {
        startRun();
        // Fills all four power-up slots.
        for (GameLevel.Powerup p : new GameLevel.Powerup[] {GameLevel.Powerup.Multiplier, GameLevel.Powerup.Smash,
                GameLevel.Powerup.Shield, GameLevel.Powerup.Magnet})
            p.activate(world.coins);
        float scale = rows.scaleX;
        GameLevel.Powerup.SlowDown.activate(world.coins);
        // With no free slot, the slow-down leaves the rows' scaleX exactly as it was.
        assertEquals(scale, rows.scaleX, 0);
    }
}
