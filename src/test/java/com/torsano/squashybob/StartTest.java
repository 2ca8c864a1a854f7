/*
 * Checks that the splash shows while MainActivity loads and is removed once loading ends on the
 * main menu.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity loads behind the splash and shows the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadingEndsOnTheMainMenu() throws Exception {
        GameHost host = GameHost.launch();
        // Right after launch the splash view is set; after surface() it is cleared and the menu
        // screen is the handler.
        assertNotNull(host.activity.splashView);
        host.surface();
        assertNull(host.activity.splashView);
        assertEquals(host.game.menuScreen, GameHolder.getInstance().getHandler());
    }
}
