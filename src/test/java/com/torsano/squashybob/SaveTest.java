/*
 * Sets what a session leaves behind, lets the activity pause, stop and be destroyed, then launches
 * again and checks that every value came back. The second test checks the defaults of a launch
 * with nothing saved, which each test gets because Robolectric starts it with fresh application
 * state.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** onStop saves the progress and the next start restores it. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Test
    public void stopAndRelaunchKeepCoinsPurchasesAndToggles() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        GameWorld w = host.game.gameContext;
        // What runs and the store leave behind: coins in the wallet, a power-up queued for the next
        // run, an upgrade, a skin bought and worn; the sound and music toggles turned off.
        w.waterLine.coins = 750;
        // The power-up goes into the queue for the next run; after the relaunch it is
        // pendingPowerups[0] and activeCount is 1.
        w.coins.addPowerup(GameLevel.Powerup.Shield);
        w.setPowerUpLevel(w.doubleCoinsPowerUp, 2);
        w.setPowerUpValue(w.doubleCoinsPowerUp, 1);
        w.chests.maxX = 800;
        w.bobCat.phase = 1;
        w.bobSkin.frames[0] = 47;
        host.game.hintsEnabled = false;
        host.game.savePlayerState = false;
        // Stopping is when the progress is saved; destroy then drops this activity before the
        // relaunch.
        host.controller.pause().stop().destroy();

        GameHost again = GameHost.launch().surface().frames(1);
        GameWorld v = again.game.gameContext;
        // After the relaunch, both the wallet and the menu's total read 750.
        assertEquals(750, v.waterLine.getCoins(), 0);
        assertEquals(750, v.waterLine.getScore(), 0); // the menu shows the total
        assertEquals(1, v.coins.activeCount);
        assertEquals(GameLevel.Powerup.Shield, v.coins.pendingPowerups[0]);
        assertEquals(2, v.getPowerUpLevel(v.doubleCoinsPowerUp));
        assertEquals(1, v.getPowerUpValue(v.doubleCoinsPowerUp));
        assertEquals(800, v.chests.maxX);
        assertEquals(1, v.bobCat.phase);
        assertEquals(47, v.bobSkin.frames[0], 0);
        assertFalse(again.game.hintsEnabled);
        assertFalse(again.game.savePlayerState);
        // With the toggles saved off, the sound player is not playing after the relaunch.
        assertFalse(v.soundPlayer.isPlaying());
    }

    @Test
    public void aFirstLaunchFallsBackToTheDefaults() throws Exception {
        GameHost host = GameHost.launch().surface().frames(1);
        GameWorld w = host.game.gameContext;
        assertEquals(0, w.waterLine.getCoins(), 0);
        assertEquals(0, w.coins.activeCount);
        // With nothing saved, bobOriginal has phase 1, the same value that bobCat was given and
        // got back in the test above.
        assertEquals(1, w.bobOriginal.phase); // the plain Bob is owned
        assertTrue(host.game.hintsEnabled);
        assertTrue(host.game.savePlayerState);
        assertTrue(w.soundPlayer.isPlaying());
        assertNotNull(host.game.tutorialScreen); // the first run starts with the tutorial
    }
}
