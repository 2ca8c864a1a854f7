/*
 * Tests the game-over screen by driving a seeded run through GameHost until it ends. It then
 * checks the wallet, the best score, the Play Games records and the buttons that leave the screen.
 * Each test calls startRun first, which fills the host and world fields that the helper and the
 * assertions read. Outcomes are forced by adding to the pending score rather than by playing, so
 * assertions compare against values read back from the game state.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The game-over screen after a run. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    /**
     * Null until startRun sets it, so every test calls startRun before touching the host.
     */
    GameHost host;
    /**
     * The host's game context, kept so that the helper and the assertions reach rows, Bob and
     * score objects directly.
     */
    GameWorld world;

    /** Launches and starts a run from the menu, on rows from a fixed seed. */
    void startRun() throws Exception {
        // A fixed seed keeps the row layout the same on every run, which lets pickUpACoin find a
        // coin on screen at a known moment.
        host = GameHost.seededRun();
        world = host.game.gameContext;
    }

    /** Puts Bob down on the row of the first coin on screen, on the coin, for a tenth of a second. */
    void pickUpACoin() {
        SquashGameScreen coins = world.chests;
        Bob bob = world.sceneRenderer;
        // Rows are scanned in order, stopping at the first active coin whose visible flag is clear
        // and whose row top lies below Bob's height and above the viewport's bottom. If no row
        // qualifies, the method returns without moving Bob.
        for (int i = 0; i < world.rowCount; i++) {
            // Row data takes 24 entries per row, and entry 1 of row i is read as that row's top.
            int rowTop = world.trailEffects.positionData[i * 24 + 1];
            if (coins.activeFlags[i] && !coins.visible[i] && rowTop > bob.height && rowTop < world.viewportHeight) {
                // Centres Bob on the coin: the coin's x plus half of baseX, minus half of Bob's
                // width.
                bob.screenX = coins.positionData[i * 2] + coins.baseX / 2f - bob.width / 2f;
                // Puts Bob's bottom one unit above the row top, so he rests on the row.
                bob.screenY = rowTop - bob.height - 1;
                // The real coordinates are recomputed after both screen coordinates are set, so
                // the frames that follow use the new position.
                bob.computeRealX();
                bob.computeRealY();
                host.frames(0.1);
                return;
            }
        }
    }

    @Test
    public void theRunsCoinsCountIntoTheWalletAndItsScoreAndTotalsGoToPlayGames() throws Exception {
        // These records are static and outlive a test, so they are cleared first; the lookups
        // below then reflect only this run.
        Games.SCORES.clear();
        Games.ACHIEVEMENT_STEPS.clear();
        Games.UNLOCKED.clear();
        startRun();
        ScoreBoard wallet = world.waterLine;
        float before = wallet.getCoins();
        // Read before the run so the interstitial request shows as a drop of exactly one.
        int countdown = host.activity.promptCountdown;
        host.frames(3);
        pickUpACoin();
        // Adding to the pending score makes the final score non-zero without playing for it.
        world.obstacles.pendingScore += 70;
        host.playOut();
        assertEquals(host.game.overlayScreen, GameHolder.getInstance().getHandler());
        assertEquals(4, host.game.gameMode);
        int score = world.obstacles.getScore();
        // One coin, the one taken by pickUpACoin.
        assertEquals(1, world.dialogueBox.value, 0);
        // Two more seconds let the wallet and its displayed score finish counting before they are
        // compared.
        host.frames(2);
        assertEquals(before + 1, wallet.getCoins(), 0);
        assertEquals(wallet.getCoins(), wallet.getScore(), 0);
        // signed in, the score is submitted, and the run's totals step their achievements
        assertEquals(score, (long) Games.SCORES.get("YOUR_LEADERBOARD_ID"));
        assertEquals(1, (int) Games.ACHIEVEMENT_STEPS.get("YOUR_PLAY_GAMES_ID_11"));
        assertEquals(1, (int) Games.ACHIEVEMENT_STEPS.get("YOUR_PLAY_GAMES_ID_15"));
        // carried to the top once: that total unlocks its achievement
        assertTrue(Games.UNLOCKED.contains("YOUR_PLAY_GAMES_ID_5"));
        // and an interstitial is asked for
        assertEquals(countdown - 1, host.activity.promptCountdown);
    }

    @Test
    public void signedOutTheBestScoreIsQueuedAndKeptOnlyWhenBeaten() throws Exception {
        startRun();
        // The test relies on this call to end the run signed out.
        host.activity.getApiClient().f();
        world.obstacles.pendingScore += 500;
        host.playOut();
        GameState score = world.obstacles;
        assertTrue(score.flag.isEnabled());
        // A tolerance of 10 allows for points earned during play on top of the added 500.
        assertEquals(500, score.bestScore, 10);
        int best = score.bestScore;
        // a lower score on replay leaves it
        CircleSprite replay = world.waves;
        // Replays from the game-over screen and plays out a new run with nothing added, so its
        // score stays below the best.
        host.frames(1).touch(replay.getBaseCenterX(), replay.getBaseCenterY()).frames(0.1).playOut();
        assertTrue(score.getScore() < best);
        assertEquals(best, score.bestScore);
    }

    @Test
    public void replayStartsANewRunMenuAndStoreLeaveAndBackClosesIt() throws Exception {
        startRun();
        // The extra second lets the game-over screen settle before its buttons are touched.
        host.playOut().frames(1);
        GameLayout buttons = world.balloons;
        CircleSprite replay = world.waves;
        host.touch(replay.getBaseCenterX(), replay.getBaseCenterY()).frames(0.1);
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        assertEquals(2, host.game.gameMode);
        assertEquals(0, world.obstacles.getScore());
        // The values of getPart0X and getPart1X are passed as the touch's x and y; the test
        // expects this to reach the menu, mode 0.
        host.playOut().frames(1).touch(buttons.getPart0X(), buttons.getPart1X()).frames(1);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
        assertEquals(0, host.game.gameMode);
        host.tapStart().frames(0.1).playOut().frames(1).touch(buttons.getPart6X(), buttons.getPart7X()).frames(1);
        assertEquals(host.game.shopScreen, GameHolder.getInstance().getHandler());
        assertEquals(5, host.game.gameMode);
        // Back from the store lands on the menu, as the tapStart after it shows; then Back on a
        // fresh game-over screen also returns to the menu.
        host.pressBack().frames(1).tapStart().frames(0.1).playOut().frames(1).pressBack().frames(1);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
    }
}
