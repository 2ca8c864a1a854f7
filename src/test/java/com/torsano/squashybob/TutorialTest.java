/*
 * Drives the game under Robolectric through its first-run tutorial. tutorial() launches the app,
 * runs one frame and taps the sprite held in gameContext.waves. It then checks that tutorialScreen
 * is the active handler and that gameMode is 8. Each test then taps at the horizontal centre of
 * the play area to page through the tutorial or skip it. The texts helpers walk the view tree from
 * the activity's root layout, so each assertion checks which strings are present and in what
 * order. The second test stops the app and launches it again to check that no tutorial screen is
 * built a second time.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tutorial (TutorialScreen, mode 8) on the first run. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /** The texts shown over the game. */
    private static List<String> texts(View view, List<String> into) {
        // A TextView adds its own text before its children are visited. Visibility is not checked,
        // so any text view still in the tree counts.
        if (view instanceof TextView)
            into.add(((TextView) view).getText().toString());
        // Children are visited depth first in index order, and the List.of expectations below
        // depend on that order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static List<String> texts(GameHost host) {
        return texts(host.activity.rootLayout, new ArrayList<>());
    }

    /**
     * Resolves the string resource through the activity, so the expected text matches the
     * resources the test actually runs with.
     */
    private static String text(GameHost host, int id) {
        return host.activity.getString(id);
    }

    /** Launches on the first run and taps Start. */
    private static GameHost tutorial() throws Exception {
        GameHost host = GameHost.launch();
        host.surface().frames(1);
        // The tap lands on the sprite's centre, so it hits the sprite whatever its size.
        CircleSprite start = host.game.gameContext.waves;
        host.touch(start.getCenterX(), start.getCenterY()).frames(0.1);
        assertEquals(host.game.tutorialScreen, GameHolder.getInstance().getHandler());
        assertEquals(8, host.game.gameMode);
        return host;
    }

    @Test
    public void fourPagesThenARun() throws Exception {
        GameHost host = tutorial();
        GameWorld world = host.game.gameContext;
        // The horizontal centre of the play area is the offset plus half the width; for example,
        // 40 + 800 / 2 = 440.
        float x = world.leftOffset + world.screenWidth / 2f;
        // centerTop is the y of Next on the first three pages. The other test uses centerBottom to
        // hit Skip.
        int next = host.game.tutorialScreen.centerTop;
        assertEquals(List.of(text(host, R.string.tiltDeviceText), text(host, R.string.nextTutScreen), text(host, R.string.skipTut)), texts(host));
        host.touch(x, next).frames(0.1);
        // From the second page on, the page's own text comes after Next and Skip in tree order,
        // whereas on the first page it comes first.
        assertEquals(List.of(text(host, R.string.nextTutScreen), text(host, R.string.skipTut), text(host, R.string.enemiesText)), texts(host));
        host.touch(x, next).frames(0.1);
        assertEquals(List.of(text(host, R.string.nextTutScreen), text(host, R.string.skipTut), text(host, R.string.obstaclesText)), texts(host));
        host.touch(x, next).frames(0.1);
        // The last page shows only its own text, with no Next or Skip.
        assertEquals(List.of(text(host, R.string.coinCandyText)), texts(host));
        // Any tap on the last page ends it and starts a run.
        host.touch(x, world.viewportHeight - 1).frames(0.1);
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        assertEquals(2, host.game.gameMode);
        // An empty list means every tutorial view has left the root layout.
        assertEquals(List.of(), texts(host));
        assertFalse(host.game.initialized);
    }

    @Test
    public void skipEndsItAndItDoesNotComeBack() throws Exception {
        GameHost host = tutorial();
        GameWorld world = host.game.gameContext;
        host.touch(world.leftOffset + world.screenWidth / 2f, host.game.tutorialScreen.centerBottom).frames(0.1);
        assertEquals(host.game.adventureScreen, GameHolder.getInstance().getHandler());
        assertEquals(List.of(), texts(host));
        // The cleared flag is saved when the app stops; the next launch's Start begins a run.
        host.controller.pause().stop();
        // GameHolder is a single shared instance, so after this launch its handler reflects the
        // new host's game.
        GameHost again = GameHost.launch();
        again.surface().frames(1);
        // Null means this launch built no tutorial screen at all.
        assertNull(again.game.tutorialScreen);
        CircleSprite start = again.game.gameContext.waves;
        again.touch(start.getCenterX(), start.getCenterY()).frames(0.1);
        assertEquals(again.game.adventureScreen, GameHolder.getInstance().getHandler());
    }
}
