/*
 * Wraps one launched MainActivity for the tests. The static launch methods set up the shadowed
 * accelerometer and media, go through LaunchActivity and return a host. surface must then run
 * before frames, touches or taps reach a renderer with a ready GL surface. Game time moves only
 * when frames, idle or the looper shadow advance the main looper clock, so each test controls
 * every step, and most helpers return this so steps chain.
 */
package com.torsano.squashybob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, as a device plays it: launches LaunchActivity, accepts the consent dialog,
 * follows the started Intent to MainActivity, then does the GL thread's calls to the renderer
 * (onSurfaceCreated, onSurfaceChanged, onDrawFrame at 60 frames a second) and feeds touches and
 * the accelerometer. It creates none of the game's classes: they come up as the activities make
 * them.
 */
class GameHost {
    /**
     * Integer division gives 16666666 ns per frame, so 60 frames fall just short of one full
     * second.
     */
    static final long FRAME_NANOS = 1_000_000_000L / 60;
    /**
     * start and recreate replace these three fields. game is the activity's private field, read by
     * reflection.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameRenderer game;

    /** Lifts a finger at (x, y) of the view, after pressing it there. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same downTime, with the up stamped 50 ms after the down.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The consent dialog that LaunchActivity shows, or null. */
    static Dialog consentDialog() {
        // Robolectric keeps the most recent dialog even after it is dismissed, which is why launch
        // also checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Starts MainActivity with the Intent that LaunchActivity started, and brings it up. */
    GameHost start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup takes the activity through create, start, resume and becoming visible.
        controller.setup();
        activity = controller.get();
        game = ReflectionHelpers.getField(activity, "game");
        return this;
    }

    /** Launches the app from LaunchActivity, accepting the consent dialog if it shows. */
    static GameHost launch() {
        // The device has an accelerometer.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor and media info are registered before any activity is built, so the game finds
        // them when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Robolectric decodes no media: the two music tracks are described to it, 2 s each.
        for (int track : new int[] {R.raw.demo_track, R.raw.demo_track2})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://com.torsano.squashybob/" + track)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = consentDialog();
        // No showing dialog means consent was stored on an earlier launch, and LaunchActivity has
        // already started MainActivity.
        if (dialog != null && dialog.isShowing()) {
            View accept = dialog.findViewById(R.id.accept);
            tap(accept, 1, 1);
        }
        // getNextStartedActivity removes the Intent from the shadow's queue as it returns it.
        Intent next = shadowOf(launch).getNextStartedActivity();
        return new GameHost().start(next);
    }

    /** The GL thread's start: surface created (after the loader waits), then sized. */
    GameHost surface() throws InterruptedException {
        // The loader waits on itself until the surface exists; the GL thread notifies it.
        for (int waited = 0; !loaderWaiting(activity.loadTask); waited += 5) {
            if (waited > 20000)
                throw new IllegalStateException("the loader never waited for the surface");
            Thread.sleep(5);
        }
        // idle after each call runs any main-thread work the renderer posted before the next step.
        game.onSurfaceCreated(null, null);
        idle();
        // The surface is sized to the GL view's laid-out width and height.
        game.onSurfaceChanged(null, activity.glView.getWidth(), activity.glView.getHeight());
        idle();
        return this;
    }

    /** Whether a thread waits on this loader's monitor. */
    private static boolean loaderWaiting(Object loader) {
        // ThreadInfo holds no reference to the lock, so the lock is matched to the loader by
        // identity hash code.
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, false))
            if (info.getThreadState() == Thread.State.WAITING && info.getLockInfo() != null
                    && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(loader))
                return true;
        return false;
    }

    /** Runs what the main thread has queued. */
    void idle() {
        // This runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames for the given seconds of game time, 60 a second. */
    GameHost frames(double seconds) {
        // Each frame first moves the looper clock by FRAME_NANOS, then draws. For example, 0.5
        // seconds gives 30 frames, and 1.0/60 gives one.
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME_NANOS, TimeUnit.NANOSECONDS);
            game.onDrawFrame(null);
        }
        idle();
        return this;
    }

    /** A touch on the game view at view pixels (x, y), as down then up. */
    GameHost touch(float x, float y) {
        tap(activity.glView, x, y);
        return this;
    }

    /** The accelerometer reads x (tilt left is positive on a portrait device), y, z. */
    GameHost tilt(float x) {
        // This uses the first accelerometer registered, the one launch added.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0))
                .setValues(new float[] {x, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        // The event is delivered to every listener registered with the shadowed manager.
        sensors.sendSensorEventToListeners(event);
        return this;
    }

    /** The screen handler GameHolder holds now. */
    static String screen() {
        GameHandler handler = GameHolder.getInstance().getHandler();
        return handler == null ? "none" : handler.getClass().getSimpleName();
    }

    /** Recreates MainActivity, as a configuration change does, and plays the new GL view's start. */
    GameHost recreate() throws InterruptedException {
        // The old activity and GL view are gone, so the fields are read again and the surface
        // start is played once more.
        controller.recreate();
        activity = controller.get();
        game = ReflectionHelpers.getField(activity, "game");
        return surface();
    }

    /** The Back key, pressed and released on the activity. */
    GameHost pressBack() {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        return this;
    }

    /** How often the button click has sounded so far (SoundPlayer plays on its own thread). */
    int clicks() throws Exception {
        SoundPlayer sounds = game.gameContext.textRenderer;
        // Waiting for an empty task on that one thread makes sure sound requests queued before it
        // have run.
        sounds.executor.submit(() -> { }).get();
        android.media.SoundPool pool = ReflectionHelpers.getField(sounds, "lowStreamPool");
        // The count is how many times buttonclick has played in the shadowed pool.
        return shadowOf(pool).getResourcePlaybacks(R.raw.buttonclick).size();
    }

    /** A finger pressed at (x, fromY), moved to toY over the given frames (one frame each), then lifted. */
    GameHost drag(float x, float fromY, float toY, int steps) {
        long now = SystemClock.uptimeMillis();
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        frames(1.0 / 60);
        for (int i = 1; i <= steps; i++) {
            // y moves linearly, so from 100 to 400 in 3 steps it goes 200, 300, 400, with events
            // 16 ms apart. One frame is drawn after each move so the renderer sees every position.
            activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps, 0));
            frames(1.0 / 60);
        }
        // No frame follows the lift; the caller draws the frames that handle it.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * (steps + 1), MotionEvent.ACTION_UP, x, toY, 0));
        return this;
    }

    /** Launches as a later start does, the tutorial seen on an earlier one (its first-run flag saved). */
    static GameHost launchAfterTutorial() {
        tutorialSeen();
        return launch();
    }

    /** The first-run flag saved as false, as a run after the tutorial leaves it. */
    static void tutorialSeen() {
        // The key is used as written. commit writes synchronously, so the value is stored before
        // launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("Z`uvZsu", false).commit();
    }

    /** The activity goes to the background and comes back (its onStop and onStart run). */
    GameHost stopAndStart() {
        // This is the full order a device goes through when sent to the background and back.
        controller.pause().stop().restart().start().resume();
        idle();
        return this;
    }

    /** A later launch whose Start begins a run, on rows from a fixed seed. */
    static GameHost seededRun() throws InterruptedException {
        GameHost host = launchAfterTutorial().surface().frames(1);
        // The generator is replaced after the first frame and before Start, so the run's rows come
        // from seed 7.
        host.game.gameContext.random = new java.util.Random(7);
        return host.tapStart().frames(0.1);
    }

    /** Taps the main menu's big Start button. */
    GameHost tapStart() {
        CircleSprite start = game.gameContext.waves;
        return touch(start.getCenterX(), start.getCenterY());
    }

    /** Plays on, a tenth of a second at a time, while a run lasts (at most a minute of game time). */
    GameHost playOut() {
        // 600 steps of 0.1 s cap this at 60 seconds. It stops early once the handler is no longer
        // adventureScreen.
        for (int i = 0; i < 600 && GameHolder.getInstance().getHandler() == game.adventureScreen; i++)
            frames(0.1);
        return this;
    }

    /** Holds the device tilted: the accelerometer reads x with every frame, for the given seconds. */
    GameHost hold(float x, double seconds) {
        // A reading is sent before every frame, so for example 2 seconds sends 120 events, each
        // followed by one frame.
        for (int i = 0; i < Math.round(seconds * 60); i++)
            tilt(x).frames(1 / 60.0);
        return this;
    }
}
