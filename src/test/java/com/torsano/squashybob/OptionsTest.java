/*
 * Tests the options screen's two toggles and its ways back. The toggle at piece 1 (hintsEnabled,
 * with click sounds) and the one at piece 4 (savePlayerState, with music) switch off at once and
 * come back on when touched again. Piece 0 or the Back key return to the menu. options() opens the
 * screen from the menu's button row and checks it is showing before a test goes on.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The options screen (OptionsScreen, mode 1). */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private static GameHost options() throws Exception {
        GameHost host = GameHost.launch();
        host.surface().frames(1);
        PieceSprite row = host.game.gameContext.trees;
        host.touch(row.getPieceCenterX3(), row.getPieceCenterY3()).frames(1);
        assertEquals(host.game.optionsScreen, GameHolder.getInstance().getHandler());
        return host;
    }

    @Test
    public void togglesSwitchOffAtOnceAndBackGoesToTheMenu() throws Exception {
        GameHost host = options();
        GameWorld world = host.game.gameContext;
        SquashLayoutScreen board = world.bushes;
        // Clicks counted so far, so the muted music click can be shown to add none.
        int clicks = host.clicks();
        host.touch(board.getCenterX1(), board.getCenterY1()).frames(0.1);
        assertFalse(host.game.hintsEnabled);
        // Switching the toggle off marks index 3 active on both bushes and clouds; the music
        // toggle uses index 4.
        assertTrue(board.isActive(3) && world.clouds.isActive(3));
        // Sound is off: the music button's click is not heard.
        host.touch(board.getCenterX4(), board.getCenterY4());
        // Checked before any frame: with click sounds already off, the touch adds no click.
        assertEquals(clicks, host.clicks());
        host.frames(0.1);
        assertFalse(host.game.savePlayerState);
        assertTrue(board.isActive(4) && world.clouds.isActive(4));
        // Switching savePlayerState off also stops the music.
        assertFalse(world.soundPlayer.isPlaying());
        host.touch(board.getCenterX0(), board.getCenterY0()).frames(1);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
        assertEquals(0, host.game.gameMode);
    }

    @Test
    public void togglesSwitchedTwiceComeBackOn() throws Exception {
        GameHost host = options();
        GameWorld world = host.game.gameContext;
        SquashLayoutScreen board = world.bushes;
        // Two rounds bring each toggle back on, with both markers cleared.
        for (int i = 0; i < 2; i++) {
            host.touch(board.getCenterX1(), board.getCenterY1()).frames(0.1);
            host.touch(board.getCenterX4(), board.getCenterY4()).frames(0.1);
        }
        assertTrue(host.game.hintsEnabled && host.game.savePlayerState);
        assertFalse(board.isActive(3) || board.isActive(4) || world.clouds.isActive(3) || world.clouds.isActive(4));
        assertTrue(world.soundPlayer.isPlaying());
        int clicks = host.clicks();
        host.touch(board.getCenterX0(), board.getCenterY0());
        // With click sounds back on, the back button's click is counted again.
        assertEquals(clicks + 1, host.clicks());
    }

    @Test
    public void backKeyClosesTheScreen() throws Exception {
        GameHost host = options();
        host.pressBack().frames(1);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
        // Back here closes only the options screen; the activity keeps running.
        assertFalse(host.activity.isFinishing());
    }
}
