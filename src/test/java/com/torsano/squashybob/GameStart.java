/*
 * Plays the game through in one long scripted session and prints what each step shows, without
 * asserting anything, so a person reads the output. A single GameHost goes through the menu,
 * options, store, leaderboards, tutorial, a run, activity pause and resume, a relaunch and the
 * rate prompt. Each touch uses coordinates read from the live world, so the script follows the
 * layout of the configured 360x640dp screen. The order matters: coins are set before the store
 * opens, and the tutorial shows because this is the first Start.
 */
package com.torsano.squashybob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The start: runs the game as its users do, on Robolectric as the Android host, and prints what
 * it shows. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameStart {
    @Test
    public void play() throws Exception {
        // launch does not create the surface, so the splash view is checked before any frame runs.
        GameHost host = GameHost.launch();
        System.out.println("MainActivity started; splash showing: " + (host.activity.splashView != null));
        // Three seconds of frames after the surface exists, after which the print reports the
        // loaded state.
        host.surface().frames(3);
        print(host, "after loading");
        GameWorld world = host.game.gameContext;
        // The sign-in state from m() and the banner's size and visibility are printed, not
        // checked.
        System.out.println("Play Games signed in: " + host.activity.apiClient.m() + "; banner "
                + host.activity.bannerAd.getWidth() + "x" + host.activity.bannerAd.getHeight() + " px at the top, shown "
                + host.activity.bannerAd.isShown());

        // The options screen: sound effects off and on again, then back to the menu.
        host.touch(world.trees.getPieceCenterX3(), world.trees.getPieceCenterY3()).frames(1);
        print(host, "options");
        // Touching options piece 1 twice flips hintsEnabled off and then on again, printing each
        // state.
        host.touch(world.bushes.getCenterX1(), world.bushes.getCenterY1()).frames(0.2);
        System.out.println("sound effects on: " + host.game.hintsEnabled);
        host.touch(world.bushes.getCenterX1(), world.bushes.getCenterY1()).frames(0.2);
        System.out.println("sound effects on: " + host.game.hintsEnabled);
        // Piece 0 of the options board returns to the menu.
        host.touch(world.bushes.getCenterX0(), world.bushes.getCenterY0()).frames(1);
        print(host, "back");

        // The store: SlowDown bought with coins, then the skins tab, and Back to the menu.
        world.waterLine.setCoins(1000);
        host.touch(world.trees.getPieceCenterX2(), world.trees.getPieceCenterY2()).frames(2);
        print(host, "store opened from the menu");
        PowerUpManager slow = world.powerUpSprites.bobs[1];
        // Touches the centre of the item's price: corner positions 4 and 5, plus half of draw size
        // 2.
        host.touch(slow.positions[4] + slow.drawWidths[2] / 2f, slow.positions[5] + slow.drawHeights[2] / 2f).frames(0.1);
        System.out.println("released on " + slow.type + "'s price: panel " + world.sky.mode);
        // Touches the centre of sky button 4, taking its corner from positionData 8 and 9 and its
        // size from index 4.
        host.touch(world.sky.positionData[8] + world.sky.buttonWidths[4] / 2f, world.sky.positionData[9] + world.sky.buttonHeights[4] / 2f).frames(0.1);
        System.out.println("confirmed: wallet " + (int) world.waterLine.getCoins() + ", queued " + Arrays.toString(world.coins.pendingPowerups));
        // bubbles piece 3 switches to the skins tab.
        host.touch(world.bubbles.getCenterX3(), world.bubbles.getCenterY3()).frames(0.5);
        print(host, "skins tab");
        host.pressBack().frames(1);
        print(host, "after Back");

        // Leaderboards, through the Play Games stand-in.
        host.touch(world.trees.getPieceCenterX1(), world.trees.getPieceCenterY1()).idle();
        // The touch starts an activity for result; its intent is captured, and RESULT_OK is sent
        // back to stand for returning from the leaderboards.
        Intent leaderboards = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        System.out.println("leaderboards button starts: " + leaderboards.getAction());
        shadowOf(host.activity).receiveResult(leaderboards, Activity.RESULT_OK, null);
        host.idle();

        // Start on the first run: the tutorial; Next, then Skip starts a run.
        host.tapStart().frames(0.5);
        print(host, "Start (first run)");
        // The horizontal middle of the visible area, leftOffset plus half of screenWidth, used for
        // both tutorial buttons.
        float middle = world.leftOffset + world.screenWidth / 2f;
        host.touch(middle, host.game.tutorialScreen.centerTop).frames(0.5);
        host.touch(middle, host.game.tutorialScreen.centerBottom).frames(0.5);
        print(host, "tutorial skipped");

        // A run: tilt left, pause and resume, then play on until Bob dies.
        float x = world.sceneRenderer.screenX;
        // Bob's screenX before and after hold(5, 1) shows how far he moved.
        host.hold(5, 1);
        System.out.println("tilted left: Bob from x " + x + " to " + world.sceneRenderer.screenX + "; banner shown " + host.activity.bannerAd.isShown());
        // paddle is the pause button; onMusicDone is printed as the paused state after the touch
        // and after Back.
        host.touch(world.paddle.getCenterX(), world.paddle.getCenterY()).frames(1);
        print(host, "pause button: paused " + host.game.onMusicDone);
        host.pressBack().frames(0.5);
        print(host, "Back: paused " + host.game.onMusicDone);
        // playOut runs until Bob dies; two more seconds let the totals settle before they are
        // printed.
        host.playOut().frames(2);
        print(host, "run over: score " + world.obstacles.getScore() + ", best " + world.obstacles.bestScore
                + ", wallet " + (int) world.waterLine.getCoins());
        System.out.println("leaderboard " + Games.SCORES + ", achievements unlocked " + Games.UNLOCKED);

        // The activity pauses and resumes; a relaunch keeps the wallet.
        host.controller.pause();
        System.out.println("activity paused: music playing " + world.soundPlayer.isPlaying());
        host.controller.resume();
        System.out.println("activity resumed: music playing " + world.soundPlayer.isPlaying());
        int wallet = (int) world.waterLine.getCoins();
        // A full teardown before the new launch means the relaunched wallet can come only from
        // what the game saved.
        host.controller.pause().stop().destroy();
        host = GameHost.launch().surface().frames(1);
        System.out.println("relaunched: wallet " + wallet + " -> " + (int) host.game.gameContext.waterLine.getCoins());
        print(host, "relaunched");

        // Back from the menu counts down to the rate prompt.
        for (int i = 0; i < 4; i++)
            host.activity.onBackPressed();
        host.idle();
        System.out.println("fourth Back from the menu: rate prompt showing " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Prints the current screen, the mode and whether the splash view still exists, so steps can
     * be compared in the output.
     */
    static void print(GameHost host, String when) {
        System.out.println(when + ": screen " + GameHost.screen() + ", mode " + host.game.gameMode
                + ", splash showing " + (host.activity.splashView != null));
    }
}
