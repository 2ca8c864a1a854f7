package com.torsano.squashybob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the game as its users do, on Robolectric as the Android host, and prints what
 * it shows. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameStart {
    @Test
    public void play() throws Exception {
        GameHost host = GameHost.launch();
        System.out.println("MainActivity started; splash showing: " + (host.activity.splashView != null));
        host.surface().frames(3);
        print(host, "after loading");
    }

    static void print(GameHost host, String when) {
        System.out.println(when + ": screen " + GameHost.screen() + ", mode " + host.game.gameMode
                + ", splash showing " + (host.activity.splashView != null));
    }
}
