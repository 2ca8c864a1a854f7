/*
 * Tests the main menu: the coin total counting up, Start on a later launch, the button row
 * reaching the store and the options with one click each, a hit near a tall button's edge, and
 * Back finishing the activity. menu() launches the host, creates the surface and runs one second,
 * so the menu is ready for touches.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu (MainMenuScreen, mode 0). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static GameHost menu() throws Exception {
        GameHost host = GameHost.launch();
        host.surface().frames(1);
        return host;
    }

    @Test
    public void coinTotalCountsUpToTheWallet() throws Exception {
        GameHost host = menu();
        ScoreBoard coins = host.game.gameContext.waterLine;
        // Coins are added directly, so the displayed score lags and must count up.
        coins.addCoins(25);
        // Back on the menu from the options screen, the shown total counts up to the wallet.
        PieceSprite row = host.game.gameContext.trees;
        // Going to the options screen and back shows the menu again, and the count runs once it is
        // back.
        host.touch(row.getPieceCenterX3(), row.getPieceCenterY3()).frames(1);
        host.pressBack();
        // Steps one frame at a time until the options screen is gone, so the timing below starts
        // when the menu returns.
        while (GameHost.screen().equals("OptionsScreen"))
            host.frames(1 / 60.0);
        host.frames(0.2);
        // After 0.2 s the count is between 0 and 25; one second later it has reached exactly 25.
        assertTrue(coins.getScore() > 0 && coins.getScore() < 25);
        host.frames(1);
        assertEquals(25, coins.getScore(), 0);
    }

    @Test
    public void startButtonStartsARunAfterTheFirstRun() throws Exception {
        // A later launch: the first-run flag was saved as false.
        GameHost.tutorialSeen();
        GameHost host = menu();
        // No tutorial screen is built on such a launch.
        assertNull(host.game.tutorialScreen);
        CircleSprite start = host.game.gameContext.waves;
        host.touch(start.getCenterX(), start.getCenterY());
        // The touch alone plays one click, before any frame runs.
        assertEquals(1, host.clicks());
        host.frames(0.1);
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        assertEquals(2, host.game.gameMode);
    }

    @Test
    public void buttonRowOpensTheStoreAndTheOptionsWithAClick() throws Exception {
        GameHost host = menu();
        PieceSprite row = host.game.gameContext.trees;
        host.touch(row.getPieceCenterX2(), row.getPieceCenterY2());
        assertEquals(1, host.clicks());
        host.frames(1);
        assertEquals(host.game.shopScreen, GameHolder.getInstance().getHandler());
        assertEquals(5, host.game.gameMode);
        host.pressBack().frames(1);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
        host.touch(row.getPieceCenterX3(), row.getPieceCenterY3());
        // The click count builds up over the host's life, so the second button brings it to 2.
        assertEquals(2, host.clicks());
        host.frames(1);
        assertEquals(host.game.optionsScreen, GameHolder.getInstance().getHandler());
        assertEquals(1, host.game.gameMode);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxxhdpi")
    public void aButtonIsHitUpToItsLeftRimWhereItsHeightExceedsItsWidth() throws Exception {
        GameHost host = menu();
        PieceSprite row = host.game.gameContext.trees;
        assertTrue(row.sizeY[2] > row.sizeX[2]);
        // A touch one unit inside the button's left edge, at its vertical centre, must still hit
        // it.
        host.touch(row.positionData[4] + 1, row.getPieceCenterY2()).frames(1);
        assertEquals(host.game.shopScreen, GameHolder.getInstance().getHandler());
    }

    @Test
    public void backLeavesTheApp() throws Exception {
        GameHost host = menu();
        host.pressBack();
        assertTrue(host.activity.isFinishing());
    }
}
