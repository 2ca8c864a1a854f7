/*
 * Drives the store through touches on the GL view. It opens the store from the main menu or the
 * game-over screen, switches tabs, scrolls rows, and presses items to open the ConfirmPanel in
 * world.sky and answer it. It then checks coins, queued power-ups, upgrade levels and prices, worn
 * skins and played sounds. Touch points are computed from the layout objects' positions and sizes,
 * so they follow the layout. press() scrolls until the item's price is visible before touching it.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.torsano.squashybob.PowerUpManager.PowerUpType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The store's three tabs, the purchase panel and what a purchase changes. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private GameHost host;
    private GameWorld world;

    /** Starts the game on the main menu; a returning player (first run done) if asked. */
    private void start(boolean firstRunDone) throws Exception {
        if (firstRunDone)
            GameHost.tutorialSeen();
        // Two seconds of frames let the menu's buttons finish moving in before any of them is
        // touched.
        host = GameHost.launch().surface().frames(2);
        world = host.game.gameContext;
    }

    /** The menu's store button (piece 2, mode 5). */
    private void openFromMenu() {
        host.touch(world.trees.getPieceCenterX2(), world.trees.getPieceCenterY2()).frames(2);
    }

    /** The store's navigation buttons: 0 back, 1 power-ups, 2 upgrades, 3 skins. */
    private void button(int n) {
        PauseMenuLayout nav = world.bubbles;
        // Array position is the button number, not the piece number: buttons 2 and 3 use pieces 4
        // and 3.
        int[][] centre = {{nav.getCenterX0(), nav.getCenterY0()}, {nav.getCenterX1(), nav.getCenterY1()},
                {nav.getCenterX4(), nav.getCenterY4()}, {nav.getCenterX3(), nav.getCenterY3()}};
        // Fails with a message when the button's x is off screen, for example while the buttons
        // are still sliding in.
        assertTrue("button " + n + " on screen", centre[n][0] > 0 && centre[n][0] < host.activity.glView.getWidth());
        host.touch(centre[n][0], centre[n][1]).frames(0.5);
    }

    private static PowerUpManager item(BobRowLayer row, PowerUpType type) {
        for (PowerUpManager m : row.bobs)
            if (m.type == type)
                return m;
        // Fails the test outright when the row has no item of that type.
        throw new AssertionError(type + " not in the row");
    }

    /** Scrolls the row until the item's price is between the bars, then presses and lifts on it. */
    private PowerUpManager press(BobRowLayer row, PowerUpType type) {
        PowerUpManager m = item(row, type);
        // Makes at most 10 drags, each from mid-screen upward by one bar's height, while the
        // bottom of the price (positions[5] + drawHeights[2]) is at or below viewportHeight - bar.
        int bar = world.hud.getSpriteHeight(), x = world.leftOffset + 5;
        for (int i = 0; i < 10 && m.positions[5] + m.drawHeights[2] >= world.viewportHeight - bar; i++)
            host.drag(x, world.viewportHeight / 2f, world.viewportHeight / 2f - bar, 5).frames(0.5);
        // Touches the centre of the price rectangle; a frame of 1/60 s lets the press and lift
        // take effect.
        host.touch(m.positions[4] + m.drawWidths[2] / 2f, m.positions[5] + m.drawHeights[2] / 2f).frames(1.0 / 60);
        return m;
    }

    /** The purchase panel's Yes (sprite 4) or No (sprite 6). */
    private void answer(boolean yes) {
        ConfirmPanel p = world.sky;
        int s = yes ? 4 : 6;
        // positionData holds two ints per sprite, so sprite s's x and y are at 2s and 2s + 1.
        host.touch(p.positionData[2 * s] + p.buttonWidths[s] / 2f, p.positionData[2 * s + 1] + p.buttonHeights[s] / 2f).frames(1.0 / 60);
    }

    private void buy(BobRowLayer row, PowerUpType type) {
        press(row, type);
        assertEquals(ConfirmPanel.PanelMode.Confirmation, world.sky.mode);
        answer(true);
    }

    /** Whether the effect was played, once the sound thread has run what was queued. */
    private boolean played(int resId) throws Exception {
        // get() blocks until the empty task has run. The private lowStreamPool is then read by
        // reflection so that the shadow can report which resources were played.
        world.textRenderer.executor.submit(() -> { }).get();
        SoundPool pool = ReflectionHelpers.getField(world.textRenderer, "lowStreamPool");
        return shadowOf(pool).wasResourcePlayed(resId);
    }

    @Test
    public void powerUpBoughtFromTheMenuIsQueuedForTheRun() throws Exception {
        start(false);
        world.waterLine.setCoins(1000);
        openFromMenu();
        assertEquals("PowerUpStoreScreen", GameHost.screen());
        PowerUpManager slowDown = press(world.powerUpSprites, PowerUpType.SlowDown);
        assertTrue(world.sky.isConfirmed());
        answer(true);
        assertFalse(world.sky.isConfirmed());
        // 1000 - 900 = 100, the SlowDown price.
        assertEquals(900, world.waterLine.coins, 0);
        assertTrue(played(R.raw.cash));
        assertEquals(GameLevel.Powerup.SlowDown, world.coins.pendingPowerups[0]);
        // After the purchase, the item shows 250 as its next price.
        assertEquals(250, slowDown.selected); // the next price is its first upgrade's
        button(0);
        host.frames(0.5);
        assertEquals(0, host.game.gameMode);
        assertEquals("MainMenuScreen", GameHost.screen());
    }

    @Test
    public void upgradeBoughtOnItsTabAddsDoubleCoinsAndTheirFrequencyRow() throws Exception {
        start(false);
        world.waterLine.setCoins(1000);
        openFromMenu();
        button(2);
        assertEquals(6, host.game.gameMode);
        buy(world.coinSprites, PowerUpType.DoubleCoins);
        // The DoubleCoins upgrade cost 1000 - 550 = 450.
        assertEquals(550, world.waterLine.coins, 0);
        // Exactly one of the chest slots holds 25 after the purchase.
        assertEquals(1, Arrays.stream(world.chests.slots).filter(v -> v == 25).count());
        PowerUpManager doubles = item(world.coinSprites, PowerUpType.DoubleCoins);
        // Its frequency row is placed right after it in the row, at spacing + 1.
        assertEquals(world.doubleCoinFrequencyPowerUp, world.coinSprites.bobs[doubles.spacing + 1]);
    }

    @Test
    public void skinBoughtIsWornInTheRunAndAnOwnedSkinIsWornAgainForFree() throws Exception {
        start(true);
        world.waterLine.setCoins(1000);
        openFromMenu();
        button(3);
        assertEquals("SkinStoreScreen", GameHost.screen());
        buy(world.bobSprites, PowerUpType.EmotiBob);
        // The skin cost 300.
        assertEquals(700, world.waterLine.coins, 0);
        assertEquals(4, item(world.bobSprites, PowerUpType.EmotiBob).lane);    // worn
        assertEquals(5, item(world.bobSprites, PowerUpType.OriginalBob).lane); // owned
        // Pressing an owned skin opens no panel and costs nothing.
        press(world.bobSprites, PowerUpType.OriginalBob);
        assertFalse(world.sky.isConfirmed());
        assertEquals(0, world.bobSkin.spriteCount);
        press(world.bobSprites, PowerUpType.EmotiBob);
        assertEquals(700, world.waterLine.coins, 0);
        button(0);
        host.frames(0.5);
        // The waves button starts a run, where the worn EmotiBob shows as one sprite with frame
        // 54.
        host.touch(world.waves.getCenterX(), world.waves.getCenterY()).frames(0.5);
        assertEquals("GameEngine", GameHost.screen());
        assertEquals(1, world.bobSkin.spriteCount);
        assertEquals(54, world.bobSkin.frames[0], 0);
    }

    @Test
    public void purchaseThatDoesNotGoThroughChangesNothing() throws Exception {
        start(false);
        openFromMenu();
        // Not enough coins: its panel and sound; any release closes it.
        press(world.powerUpSprites, PowerUpType.SlowDown);
        assertEquals(ConfirmPanel.PanelMode.NoCash, world.sky.mode);
        assertTrue(world.sky.isConfirmed());
        assertTrue(played(R.raw.ow));
        // A touch at (1, 1), away from any button, closes the no-cash panel.
        host.touch(1, 1).frames(1.0 / 60);
        assertFalse(world.sky.isConfirmed());
        // Enough coins, but No on the panel.
        world.waterLine.setCoins(1000);
        PowerUpManager slowDown = press(world.powerUpSprites, PowerUpType.SlowDown);
        answer(false);
        assertFalse(world.sky.isConfirmed());
        assertEquals(1000, world.waterLine.coins, 0);
        assertNull(world.coins.pendingPowerups[0]);
        // lastLevel 0 and no cash sound: the No answer bought nothing.
        assertEquals(0, slowDown.lastLevel);
        assertFalse(played(R.raw.cash));
    }

    @Test
    public void upgradeRisesThroughItsLevelsAtItsPricesThenCannotBeBought() throws Exception {
        start(false);
        world.waterLine.setCoins(2000);
        openFromMenu();
        button(2);
        int[] limits = new int[4], spent = new int[4];
        for (int i = 0; i < 4; i++) {
            float before = world.waterLine.coins;
            buy(world.coinSprites, PowerUpType.CoinOverallFrequency);
            spent[i] = (int) (before - world.waterLine.coins);
            limits[i] = world.chests.spawnLimit;
        }
        // Each level costs 50 more than the last: 250 + 300 + 350 + 400 = 1300, leaving 2000 -
        // 1300 = 700, while spawnLimit goes from 5 to 8.
        assertArrayEquals(new int[] {250, 300, 350, 400}, spent);
        assertArrayEquals(new int[] {5, 6, 7, 8}, limits);
        // A fifth press opens no panel and the coins stay at 700.
        press(world.coinSprites, PowerUpType.CoinOverallFrequency);
        assertFalse(world.sky.isConfirmed());
        assertEquals(700, world.waterLine.coins, 0);
    }

    @Test
    public void storeOpensFromGameOverScrollsSwitchesTabsAndBackReturnsThere() throws Exception {
        start(true);
        host.touch(world.waves.getCenterX(), world.waves.getCenterY());
        // With no steering, waits up to 60 half-second steps, 30 seconds, for gameMode 4, the end
        // of the run.
        for (int i = 0; i < 60 && host.game.gameMode != 4; i++)
            host.frames(0.5);
        host.frames(2);
        GameLayout over = host.game.overlayScreen.buttons;
        // getPart6X and getPart7X give the x and y of the game-over store button.
        host.touch(over.getPart6X(), over.getPart7X()).frames(2);
        assertEquals("PowerUpStoreScreen", GameHost.screen());
        int top = world.powerUpSprites.bobs[0].positions[1];
        host.drag(world.leftOffset + 5, world.viewportHeight / 2f, world.viewportHeight / 4f, 5).frames(1);
        // Dragging up scrolls the first item upward, to a smaller y.
        assertTrue(world.powerUpSprites.bobs[0].positions[1] < top);
        button(3);
        assertEquals("SkinStoreScreen", GameHost.screen());
        button(1);
        assertEquals("PowerUpStoreScreen", GameHost.screen());
        // Back from the store returns to the screen it was opened from, the game-over screen, in
        // mode 4.
        host.activity.onBackPressed();
        host.frames(0.5);
        assertEquals(4, host.game.gameMode);
        assertEquals("GameOverScreen", GameHost.screen());
    }

    @Test
    public void storeLeftOpenSlidesItsButtonsInAgainAfterARestart() throws Exception {
        start(false);
        openFromMenu();
        // A second launch while the store was left open must still bring its buttons back on
        // screen; button() asserts that before the touch.
        start(false);
        openFromMenu();
        button(2);
        assertEquals("UpgradeStoreScreen", GameHost.screen());
    }
}
