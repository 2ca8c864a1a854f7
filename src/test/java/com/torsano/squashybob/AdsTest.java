/*
 * Robolectric tests for the ad banner and the interstitial, driven through GameHost so the real
 * activities and renderer run. They check the banner's size and placement on a tablet, its
 * visibility across runs, pauses and lifecycle changes, and how often the interstitial shows.
 */
package com.torsano.squashybob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.FutureTask;

/** The banner and the interstitial, through the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean bannerShown(GameHost host) {
        return host.activity.bannerAd.getVisibility() == View.VISIBLE;
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void aTabletGetsTheLeaderboardBannerAtTheTop() throws Exception {
        // The qualifiers give an mdpi screen with density 1, so the leaderboard size is expected
        // as 728 by 90 pixels.
        GameHost host = GameHost.launch().surface();
        View banner = host.activity.bannerAd;
        float density = banner.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(AdSize.LEADERBOARD.getWidth() * density), banner.getWidth());
        assertEquals(Math.round(AdSize.LEADERBOARD.getHeight() * density), banner.getHeight());
        // getRule returns 0 when the rule is unset, so a nonzero value means the banner is pinned
        // to the top.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, banner.getTop());
        assertTrue(bannerShown(host));
    }

    @Test
    public void theBannerHidesInARunAndWithTheActivity() throws Exception {
        GameHost host = GameHost.launchAfterTutorial().surface();
        CircleSprite start = host.game.menuScreen.flaps;
        // One second of frames lets the renderer handle the tap on the menu's flaps sprite before
        // gameMode is read.
        host.touch(start.getCenterX(), start.getCenterY()).frames(1);
        assertEquals(2, host.game.gameMode);
        assertFalse(bannerShown(host));
        // Back to the run from the background: still hidden.
        host.controller.pause();
        host.controller.resume();
        host.idle();
        assertFalse(bannerShown(host));
        // Paused by Back: shown; hidden with the activity, shown again when it resumes.
        host.activity.onBackPressed();
        host.frames(0.5);
        assertTrue(bannerShown(host));
        host.controller.pause();
        assertFalse(bannerShown(host));
        host.controller.resume();
        host.idle();
        assertTrue(bannerShown(host));
        // Hidden from the GL thread, as a run's start does: handed to the main thread.
        FutureTask<Void> fromGlThread = new FutureTask<>(host.activity::pauseBannerAd, null);
        new Thread(fromGlThread).start();
        fromGlThread.get();
        host.idle();
        assertFalse(bannerShown(host));
    }

    @Test
    public void theInterstitialShowsOnTheThirdRequestOrAfterFourMinutes() throws Exception {
        GameHost host = GameHost.launch().surface();
        // interstitialAd is read by reflection, so renaming the field breaks this test at run
        // time.
        InterstitialAd interstitial = ReflectionHelpers.getField(host.activity, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        // Signing in after loading was the first request; leaving (onStop) and signing in again on
        // return make the second and the third, which shows the ad and restarts the count.
        assertEquals(2, host.activity.promptCountdown);
        host.stopAndStart();
        assertEquals(3, host.activity.promptCountdown);
        assertTrue(interstitial.isLoaded());
        // Four minutes later, the next request (onStop) shows it.
        long shown = host.activity.startTime;
        // This moves the main looper clock on by 4 minutes and 1 second, just past the 240000 ms
        // that is checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4).plusSeconds(1));
        host.stopAndStart();
        assertTrue(host.activity.startTime > shown + 240000);
        assertEquals(2, host.activity.promptCountdown);
        assertTrue(interstitial.isLoaded());
    }
}
