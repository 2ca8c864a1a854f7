/*
 * Plays the game's sound effects through two SoundPool instances and hands every play request to
 * one background thread, so callers never wait on SoundPool. The constructor loads each effect
 * once and keeps the returned sound IDs in the int fields, which the play methods pass back to the
 * matching pool. Playing and stopping do nothing unless game.hintsEnabled is true.
 */
package com.torsano.squashybob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoundPlayer {

    GameRenderer game;
    int buttonClickSound;
    int owSound;
    int bangSound;
    int landSound;
    int collectSound;
    int crateLandSound;
    int powerUpSound;
    int killEnemySound;
    int deadSound;
    int eatSound;
    int collectHighSound;
    int boingSound;
    int shieldSound;
    int cashSound;
    int birdSound;

    /**
     * Holds only the collect effect, with more streams than the low pool, so rapid collect sounds
     * can overlap and the latest can be stopped by its stream ID.
     */
    private SoundPool highStreamPool;

    @SuppressLint("NewApi")
    SoundPlayer(Context context, GameRenderer game) {

        MainActivity activity = game.mainActivity;
        //load the sounds

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SoundPool.Builder needs API 21, hence the version check and the NewApi suppression;
            // older devices use the legacy constructor on the music stream.
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            this.lowStreamPool = builder.build();
            builder = new SoundPool.Builder();
            builder.setMaxStreams(32);
            highStreamPool = builder.build();
        } else {
            this.lowStreamPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            highStreamPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }

        this.buttonClickSound = lowStreamPool.load(context, R.raw.buttonclick, 1);
        this.bangSound = lowStreamPool.load(context, R.raw.bang, 1);
        this.landSound = lowStreamPool.load(context, R.raw.land, 1);
        this.collectSound = lowStreamPool.load(context, R.raw.collect, 1);
        this.crateLandSound = lowStreamPool.load(context, R.raw.crateland, 1);
        this.powerUpSound = lowStreamPool.load(context, R.raw.powerup, 1);
        this.killEnemySound = lowStreamPool.load(context, R.raw.killenemy, 1);
        this.deadSound = lowStreamPool.load(context, R.raw.dead, 1);
        this.eatSound = lowStreamPool.load(context, R.raw.eat, 1);
        // The collect resource is loaded twice, into the low pool for collectSound and here for
        // collectHighSound, the only sound that stopCollectSound can stop.
        this.collectHighSound = highStreamPool.load(context, R.raw.collect, 1);
        this.boingSound = lowStreamPool.load(context, R.raw.boing, 1);
        this.shieldSound = lowStreamPool.load(context, R.raw.shield, 1);
        this.cashSound = lowStreamPool.load(context, R.raw.cash, 1);
        this.birdSound = lowStreamPool.load(context, R.raw.bird, 1);
        this.owSound = lowStreamPool.load(context, R.raw.ow, 1);

        this.game = game;
    }


    ExecutorService executor = Executors.newSingleThreadExecutor();
    Runnable collectRunnable = new Runnable() {
        @Override
        public void run() {
            // streamId is passed as the priority argument, so each newer collect sound outranks
            // older ones when the pool is full; with streamId 5 this play gets priority 5 and the
            // next gets 6.
            collectStream = highStreamPool.play(collectHighSound, 0.9F, 0.9F, streamId, 0, 0);
        }
    };

    int streamId = 1;
    // The stream of the latest collect sound, which stopCollectSound stops.
    volatile int collectStream;

    public synchronized void playCollectSound() {
        if (game.hintsEnabled) {
            executor.execute(collectRunnable);
        }
        // Increments even when hints are off, so priority keeps rising with every call.
        streamId++;
    }

    public void playSound(final int soundId) {
        if (game.hintsEnabled) {
            // Locking on this stops resetExecutor from swapping the executor while a task is being
            // queued.
            synchronized (this) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        lowStreamPool.play(soundId, 0.9F, 0.9F, 1, 0, 0);
                    }
                });
            }
        }
    }

    public synchronized void playSoundAtVolume(final int soundId, final float volume) {
        if (game.hintsEnabled) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    lowStreamPool.play(soundId, volume, volume, 1, 0, 0);
                }
            });
        }
    }

    /**
     * Queued sounds are dropped and the sound thread ends. The pools are nulled here, so any later
     * stop throws NullPointerException, and a later play is refused by the ended executor.
     */
    public synchronized void release() {
        executor.shutdownNow();
        lowStreamPool.release();
        lowStreamPool = null;
        highStreamPool.release();
        highStreamPool = null;
    }

    /**
     * shutdownNow drops any queued sounds; unlike after release, the fresh executor accepts new
     * play requests.
     */
    public synchronized void resetExecutor() {
        executor.shutdownNow();
        executor = null;
        executor = Executors.newSingleThreadExecutor();
    }

    public synchronized void stopCollectSound() {
        if (game.hintsEnabled) {
            highStreamPool.stop(collectStream);
        }
    }

    /**
     * Plays every effect except collectHighSound, each at priority 1 and never looping.
     */
    private SoundPool lowStreamPool;
}
