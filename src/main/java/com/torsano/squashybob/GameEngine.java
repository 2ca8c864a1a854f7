package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class GameEngine implements GameHandler {
    SegmentedBar sound;
    PlatformLayer sprite;
    Paddle camera;
    GameState timer;
    SquashLevel court;
    SquashGameScreen wall;
    SpriteGroup obstacle;
    GameLevel bumper;
    EnemyGroup controller;
    MainMenuLayout hud;
    BallSwarm scoreboard;
    Bob tracker;
    Explosion animator;
    SpriteRenderer particles;
    EnemyGroup leftPaddle;
    EnemyGroup rightPaddle;
    EnemyGroup backPaddle;
    CrateSprite spawner;
    CrateList pool;
    FallingItem shadow;
    Ball trail;
    SquashBehavior shaker;
    PlayerState bonus;
    TrackingItem tutorial;
    ArrayList<EnemyGroup> activePaddles;
    SpriteBatch meter;
    StripRenderer splash;
    EnemyIndicators clock;
    GameScene physics;
    private GameWorld state;
    private GameRenderer session;
    private GameController input;
    /**
     * Shared loop counter for the loops in update, pause, resume and render. None of these may
     * call another while one of its loops runs, or the outer loop's position is overwritten.
     */
    int index;

    GameEngine(GameRenderer renderer, GameWorld world, GameController controller) {
        this.state = world;
        this.session = renderer;
        this.input = controller;
        this.sound = world.soundBank;
        this.sprite = world.stars;
        this.camera = world.paddle;
        this.timer = world.obstacles;
        this.court = world.trailEffects;
        this.wall = world.chests;
        this.obstacle = world.overlays;
        this.bumper = world.coins;
        this.controller = world.enemyDeath;
        this.hud = world.clouds;
        this.scoreboard = world.fallingItems;
        this.tracker = world.sceneRenderer;
        this.animator = world.particleSystem;
        this.particles = world.monsters;
        this.leftPaddle = world.birds;
        this.rightPaddle = world.bombs;
        this.backPaddle = world.fastBirds;
        this.spawner = world.crates;
        this.pool = world.crateCollection;
        this.shadow = world.pauseMenu;
        this.trail = world.mainMenu;
        this.shaker = world.dialogues;
        this.bonus = world.settingsPanel;
        this.tutorial = world.spawner;
        this.activePaddles = world.activeEnemies;
        // meter and splash are the same tutorialText object seen through two types. The reset
        // through splash and the indexed draw through meter both act on it.
        StripRenderer stripRenderer = world.pickups;
        this.meter = stripRenderer;
        this.splash = stripRenderer;
        this.clock = world.ground;
        this.physics = world.gameScene;
    }

    @Override
    public void update() {
        // The simulation runs only while hideMainMenu is false. Otherwise the touch sprite is the
        // only thing updated.
        if (!session.onMusicDone) {
            // Taken before any of this frame's scoring calls, so it holds the score as it stood at
            // the end of the previous frame.
            timer.lastDisplayed = timer.getScore();
            input.updateTiltVelocity(session.achievements);
            input.updateParticleFlags(state.paddle);

            // update the level elements
            input.updateLevelTiles();

            // track player position
            state.bobSkin.positionData[0] = (int) tracker.screenX;
            // These are the unsmoothed screen coordinates. render overwrites the same two slots
            // with lerpX and lerpY before drawing.
            state.bobSkin.positionData[1] = (int) tracker.screenY;

            // loop over the active paddles
            for (index = 0; index < activePaddles.size(); index++) {
                input.updateTimedValues(activePaddles.get(index));
                input.updateRollover(activePaddles.get(index));
            }

            // check if actionController bounced off left/right paddles
            input.bounceHorizontalPaddles(tracker);

            input.updateLevel();

            // update the presence of powerups
            input.updatePowerUps(tracker);

            // check whether we should animate the enemies leaving the playing area
            if (!tracker.getFlag('d')) {
                input.updateAllEntities();
            }

            // rotate npc
            input.onAction(tracker);

            // update scene
            physics.updateFrame();

            // check if the actionController squashed an enemy and set flags accordingly
            input.updateGoal(tracker);

            // animate flying enemy
            input.updatePairs(wall, obstacle, court.invScale);



            // move coins
            input.decayWeights(bumper, court.invScale);

            // play vehicle bob bouncing animation
            for (index = 0; index < pool.size(); index += 1)
                input.integrateDamping(pool.get(index), court.invScale);

            // animate the enemies and the collectables
            for (index = 0; index < activePaddles.size(); index += 1)
                input.integrateBodies(activePaddles.get(index), court.invScale);

            // animate the scene levelState (rotate tiles and dynamic)
            input.advanceLevelPhysics(court, court.invScale);

            // if the bob is not dying (initial player spawn animation, do the following)
            if (!tracker.getFlag('d')) {
                // detect where to move the actionController based on the settings
                // check if the actionController should shoot an arrow
                // animate the arrow if actionController is shooting
                input.updatePlayer(tracker);

                // update players score
                timer.advanceScoreAnimation();

                // check f the actionController collides with coins, crates or shield
                input.processCollisions(bumper);

                // Exactly one reward path runs per frame, chosen by shaker.flipped.
                if (!shaker.active) {
                    // add to the score if user picks up crate/coin
                    input.applyPickupReward(wall, state.waterLine);
                } else {
                    // award combo score if the actionController squashes enemies
                    input.applyEnemyReward(wall, state.waterLine);
                }
                input.updateMoveTimers(state.cameraScroll);

                // check if the actionController picks up a collectable item
                input.collectPickup(obstacle);

                // spawn the crate/coin/shield
                input.processSpawns(bumper);
            } else {  // player dying
                // slide the actionController off the screen before respawning
                input.moveHorizontally(tracker);
            }

            // check if the actionController is dying
            input.onPlayerDied(tracker);
            input.onCheckpoint(animator);

            input.updateParticles(controller);

            // update digits
            timer.updateDigits();

            // grabbed is one-shot. It flips hideMainMenu, which stops the simulation branch from
            // the next frame on. It is then cleared so a single grab toggles only once.
            if (camera.grabbed) {
                // toggle game state
                session.onMusicDone = !session.onMusicDone;
                camera.grabbed = false;
                session.pauseGame();
            }
        } else {
            input.onFrameUpdate(state.paddle);
        }
    }

    @Override
    public void pause() {
        // if the game is paused, copy the current state for interpolation
        tracker.syncSavedPosition();
        court.onPause();
        // save copy of scene
        wall.onPause();
        obstacle.onPause();
        bumper.onPause();
        controller.onPause();
        meter.onPause();
        clock.onPause();
        // scoreboard is paused only while the 'd' flag is set. resume restores it under the same
        // check.
        if (tracker.getFlag('d'))
            scoreboard.onPause();
        for (index = 0; index < activePaddles.size(); index++) {
            activePaddles.get(index).onPause();
        }
        for (index = 0; index < pool.size(); index++) {
            pool.get(index).onPause();
        }
        // Copies targetPos into startPos for the first spriteCount2 sprites. startPos must be at
        // least as long as targetPos, or arraycopy throws.
        for (index = 0; index < particles.spriteCount2; index++)
            System.arraycopy(particles.sprites[index].targetPos, 0, particles.sprites[index].startPos, 0, particles.sprites[index].targetPos.length);

        // The hud is paused only while hideMainMenu is true, matching the guarded hud.onResume.
        if (session.onMusicDone)
            hud.onPause();
        physics.onPause();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        input.handleTouch(event);
        // Always reports the event as handled, whatever input.handleTouch did with it.
        return true;
    }

    @Override
    public void resume() {
        // interpolate the position of the bob on resume
        tracker.lerpToReal();
        court.onResume();
        wall.onResume();
        wall.onResume();
        obstacle.onResume();
        bumper.onResume();
        controller.onResume();
        meter.onResume();
        clock.onResume();

        // interpolate all active falling item
        for (index = 0; index < activePaddles.size(); index++) {
            activePaddles.get(index).onResume();
        }
        for (index = 0; index < pool.size(); index++) {
            pool.get(index).onResume();
        }
        // While dying, the tracker and state.bob are snapped to the interpolated position before
        // scoreboard resumes.
        if (tracker.getFlag('d')) {
            tracker.setPosition(tracker.getLerpX(), tracker.getLerpY());
            state.bobSkin.placeAt(tracker.getLerpX(), tracker.getLerpY(), tracker.texelWidth);
            scoreboard.onResume();
        }
        particles.onResume();
        if (session.onMusicDone)
            hud.onResume();
        physics.onResume();
    }

    @Override
    public void render() {
        // The draw calls run in a fixed sequence, from the scene through to the sound bar last.
        // Reordering them changes which layer is drawn over which.
        physics.draw(physics.interpolatedPositions, session.isSoundEnabled, physics.spriteCount);
        court.drawGrid(court.interpolatedPositions, session.isSoundEnabled);

        // render the extra lives enemies
        wall.draw(session.isSoundEnabled, wall.spriteCount);

        // particles displaying outline ghost of where the actionController most likely stops
        obstacle.draw(session.isSoundEnabled, obstacle.spriteCount);
        bumper.draw(session.isSoundEnabled, bumper.spriteCount);

        sprite.drawAll(session.isSoundEnabled);

        // render the enemies
        for (index = 0; index < activePaddles.size(); index += 1)
            activePaddles.get(index).draw(activePaddles.get(index).interpolatedPositions, session.isSoundEnabled, activePaddles.get(index).spriteCount);
        for (index = 0; index < pool.size(); index += 1)
            pool.get(index).draw(pool.get(index).interpolatedPositions, session.isSoundEnabled, pool.get(index).spriteCount);

        // render squashy balls as they kill the enemies
        controller.draw(controller.interpolatedPositions, session.isSoundEnabled, controller.spriteCount);

        clock.draw(clock.interpolatedPositions, session.isSoundEnabled, clock.spriteCount);

        // render the falling item that adds to the players height
        scoreboard.draw(scoreboard.interpolatedPositions, session.isSoundEnabled, scoreboard.spriteCount);

        // particles on the bobs feet
        animator.drawAt(animator.screenX, animator.screenY, session.isSoundEnabled);
        input.adjustVolume();

        tracker.drawFrame(tracker.lerpX, tracker.lerpY, session.isSoundEnabled);
        // state.bob and bonus take their position from the interpolated lerp values, not the
        // screen values set in update.
        state.bobSkin.spriteHeight = tracker.height;
        state.bobSkin.positionData[0] = (int) tracker.lerpX;
        state.bobSkin.positionData[1] = (int) tracker.lerpY;
        state.bobSkin.drawAll(session.isSoundEnabled);

        // bottom bar
        bonus.currentPos[1] = (int) tracker.lerpY;
        particles.drawSprites(session.isSoundEnabled);
        meter.drawIndexed(meter.interpolatedPositions, session.isSoundEnabled, meter.spriteCount, meter.frames, meter.activeFlags);

        input.updateAndDraw();
        sound.drawSprites(session.isSoundEnabled);
    }

    /**
     * wall and obstacle are paused before state.rebuild and again after spawning, so their saved
     * copies reflect the new layout. A rowCount of 0 launches and spawns nothing.
     */
    public void resetLevel() {
        // Clearing the tilt does not clear the 'l'/'r' flags. Those change only on the next sensor
        // event.
        input.filteredTilt = 0;
        wall.onPause();
        obstacle.onPause();
        state.resetScroll();

        scoreboard.reset();
        // For each row, all three paddles launch an enemy and a crate opens, whether or not a
        // paddle is in activePaddles.
        for (int row = 0; row < state.rowCount; row++) {
            leftPaddle.launchEnemy(row);
            rightPaddle.launchEnemy(row);
            spawner.openCrate(row);
            backPaddle.launchEnemy(row);
        }
        tracker.centerOnScreen();
        court.generate();
        for (int i = 0; i < state.rowCount; i++) {
            wall.trySpawn(i, court);
            obstacle.spawnItem(i, court, state.grid);
        }
        wall.updateScales(state.screenHeight);
        obstacle.computeRatios(state.screenHeight);
        obstacle.onPause();
        wall.onPause();
    }

    /**
     * The tutorial is released only when a tutorial screen exists, and initialized is dropped with
     * it.
     */
    public void reset() {
        if (session.tutorialScreen != null) {
            session.tutorialScreen = null;
            session.initialized = false;
            state.releaseTutorial();
        }
        state.textRenderer.resetExecutor();
        session.onMusicDone = false;
        tracker.reset();
        timer.resetState();
        state.dialogueBox.sizeBuffers();
        court.reset();
        shaker.resetAnimation();
        tutorial.resetAnimation();
        trail.resetAnimation();
        bonus.resetAnimation();

        shadow.resetAnimation();
        bumper.clearPowerups();
        particles.clearSprites();
        bumper.resetPowerups();
        wall.resetState();

        obstacle.resetAll();
        animator.reset();

        // reset the countdown timer
        input.secondsLeft = 15f;

        // update the height bar
        splash.reset();
        clock.clearFlags();


        // reset level
        state.dialogueBox.accumulated = 0f;
        state.waterLine.displayScore = 0f;
        obstacle.itemCount2 = 0;
        state.layerFront.hits = 0;
        session.achievements.totalCoinsCollected = 0;
        session.achievements.totalEnemiesSmashed = 0;
        session.achievements.totalCandyCollected = 0;
        session.achievements.totalCratesLandedOn = 0;
        session.achievements.totalTimesSquashedAtTop = 0;
        state.layerFront.misses = 0;
        state.dialogueBox.reset();

        // Pooled crates are reset before the list is cleared. Clearing first would leave them
        // unreset.
        for (int i = 0; i < pool.size(); i++)
            pool.get(i).reset();
        pool.clear();
        for (int i = 0; i < activePaddles.size(); i++)
            activePaddles.get(i).resetForType();
        // After reset, only leftPaddle is active and the pool holds only state.crateSprite, which
        // is the same object as spawner.
        activePaddles.clear();
        activePaddles.add(leftPaddle);
        pool.add(state.crates);

        controller.resetAll();

        // Every settled flag on the court starts false for the new game.
        Arrays.fill(court.settled, false);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // filteredTilt is read after this call updates it. Values within ±0.1 are a dead zone that
        // clears both flags. For example, 0.2 sets 'l', -0.2 sets 'r', and exactly 0.1 clears
        // both. Both flags are written on every event, so 'l' and 'r' are never true together.
        input.onSensorChanged(event);
        // depending on the angle, flip the image
        if (input.filteredTilt > .1) {
            tracker.setFlag('l', true); // flip the actionController image
            tracker.setFlag('r', false);
        } else if (input.filteredTilt < -.1) {
            tracker.setFlag('r', true);
            tracker.setFlag('l', false);
        } else {
            // dont flip the actionController image
            tracker.setFlag('r', false);
            tracker.setFlag('l', false);
        }
    }


}
