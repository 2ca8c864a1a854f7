/*
 * Applies the rules of a run one step at a time. Each step, the rows and everything on them rise,
 * and a row that leaves the top is rebuilt at the bottom with a new gap and new coins, candy and
 * enemies. Bob is steered by filtered tilt, falls, lands and squashes. The touch and sensor
 * callbacks only record state (touchState, filteredTilt) for the next step to read. Shared fields
 * link the steps: newRow from updateLevelTiles feeds processSpawns, tick from updateMoveTimers
 * feeds updatePowerUps, and hitByEnemy from updateGoal, together with Bob's 'd' flag, drives
 * onPlayerDied. Points collect in a pending total that is added to the score only at game over.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import java.util.Arrays;

/**
 * The rules of a run. GameEngine calls these once per step in a fixed order; the tutorial uses
 * only updateTimedValues and updateRollover. Rows rise an eighth of the screen a second (half
 * that under SlowDown) and carry everything on them; Bob falls through their gaps, and being
 * carried to the top or touching an enemy from the side ends the run.
 */
public class GameController {

    // low-pass filtered accelerometer value; positive tilts Bob to the left
    float filteredTilt;
    // counts down to the next enemy type joining the run
    float secondsLeft = 15f;
    // 0 nothing held, 1 pause button held, 2 pause button released, 3 pause menu's leave released
    int touchState;
    // accelerometer axis that runs along the screen's x: 0 in portrait, 1 in landscape
    int axisIndex;

    /**
     * The renderer's onMusicDone flag is what this class treats as paused, both for input and for
     * drawing.
     */
    GameRenderer session;
    GameWorld world;
    GridLayout grid;
    SoundPlayer sounds;

    // the scroll sprite is a clock: each of its wraps is one power-up tick
    boolean tick;
    // row moved to the bottom this step, -1 if none
    int newRow = -1;
    // enemies squashed since Bob last stood on a row
    int combo;
    /**
     * Set by updateGoal on a side touch that kills; onPlayerDied reads it and clears it.
     */
    boolean hitByEnemy;
    /**
     * True once onFrameUpdate has laid out the menu for the current pause; resuming or leaving
     * clears it, so the next pause lays the menu out again.
     */
    boolean menuShown;
    /**
     * Records that the magnet path ran last, so that applyPickupReward releases the held coins
     * only once when collection switches back.
     */
    boolean magnetOn;
    /**
     * Round-robin slot for the next score popup; it wraps at rowCount, so the oldest popup is
     * reused.
     */
    int popupIndex;

    // score popup sizes that StripRenderer.setTypeAt knows
    static final int[] POPUPS = {20, 30, 40, 50, 60, 80, 90, 100, 120, 150, 160, 200, 250};

    GameController(GameRenderer renderer, GameWorld world, int orientation, GridLayout grid) {
        this.session = renderer;
        this.world = world;
        this.grid = grid;
        this.sounds = world.textRenderer;
        // Picks the accelerometer axis by comparing the orientation with the renderer's portrait
        // value.
        axisIndex = orientation == renderer.portraitOrientation ? 0 : 1;
    }

    /**
     * In landscape the screen's x runs along the device's -y, so that axis is negated.
     */
    public void onSensorChanged(SensorEvent event) {
        float tilt = axisIndex == 0 ? event.values[0] : -event.values[1];
        // Moves a fifth of the way toward each new reading; for example, from 0 with a steady
        // reading of 5 it goes 1, then 1.8, then 2.44, which smooths out shakes.
        filteredTilt += 0.2f * (tilt - filteredTilt);
    }

    /**
     * Runs on the UI thread, so it only records what was touched; updateParticleFlags and
     * onFrameUpdate act on it in the next step. Sound and music toggle at once, as on the options
     * screen.
     */
    public void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Paddle pause = world.paddle;
        // Hit test on the pause paddle's screen rectangle, with the edges counted as inside.
        boolean onPause = x >= pause.screenX && x <= pause.screenX + pause.width
                && y >= pause.screenY && y <= pause.screenY + pause.height;
        MainMenuLayout menu = world.clouds;
        // Menu buttons respond only while the game is paused.
        boolean paused = session.onMusicDone;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press that starts on the pause button can later count as a pause-button
                // release.
                touchState = onPause ? 1 : 0;
                break;
            case MotionEvent.ACTION_UP:
                // Both the press and the release must be on the button; a release anywhere else
                // falls through to the menu checks.
                if (touchState == 1 && onPause) {
                    touchState = 2;
                } else if (paused && inCircle(x, y, menu.getCenterX0(), menu.getCenterY0(), menu.getHalfWidth0())) {
                    // Releasing on the first menu circle records a leave, and onFrameUpdate
                    // carries it out.
                    touchState = 3;
                    sounds.playSound(sounds.buttonClickSound);
                } else if (paused && inCircle(x, y, menu.getCenterX1(), menu.getCenterY1(), menu.getHalfWidth1())) {
                    touchState = 0;
                    // Flips hintsEnabled and reruns prepareLevel so the change shows at once.
                    session.hintsEnabled = !session.hintsEnabled;
                    session.prepareLevel();
                    sounds.playSound(sounds.buttonClickSound);
                } else if (paused && inCircle(x, y, menu.getCenterX4(), menu.getCenterY4(), menu.getHalfWidth2())) {
                    touchState = 0;
                    session.savePlayerState = !session.savePlayerState;
                    session.prepareLevel();
                    sounds.playSound(sounds.buttonClickSound);
                    // Music follows the new value: on resumes it, off pauses it.
                    if (session.savePlayerState)
                        world.resumeMusic();
                    else
                        world.pauseMusic();
                } else {
                    touchState = 0;
                }
                break;
        }
    }

    private boolean inCircle(float x, float y, int centerX, int centerY, int radius) {
        // Compares squared distances, so no square root is needed, and the test is strict. For
        // example, with centre (100,100) and radius 50, the point (130,140) gives 900 + 1600 =
        // 2500, which is not below 2500, so it misses.
        return (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) < radius * radius;
    }

    /**
     * A release on the pause button becomes the one-shot grab that GameEngine turns into a pause.
     */
    public void updateParticleFlags(Paddle pause) {
        // Cleared here so that one release produces exactly one grab.
        if (touchState == 2) {
            pause.grabbed = true;
            touchState = 0;
        }
    }

    /**
     * The only step while paused: the pause menu slides in from the left; the pause button or Back
     * (MainActivity sets shown) resumes, and the menu's first button leaves for the main menu.
     */
    public void onFrameUpdate(Paddle pause) {
        MainMenuLayout menu = world.clouds;
        if (!menuShown) {
            // Runs only on the first paused step: clearing menu.shown drops any Back recorded
            // before this pause, then the buttons are laid out and the enemy layout drops to half
            // scale.
            menuShown = true;
            menu.shown = false;
            menu.layoutButtons();
            world.enemyLayout.setScale(0.5f);
            session.redrawView();
        }
        // spriteIds[3] serves as the target x; until slot 2 reaches it, the even slots 0 to 8 all
        // step right together.
        if (menu.getPositionX(2) < menu.spriteIds[3]) {
            for (int slot = 0; slot < 10; slot += 2) {
                menu.increasePositionByStep(slot);
                menu.syncAt(slot);
            }
        } else {
            // snap the row around the centre, as the options screen does
            menu.setPositionValue(2, menu.spriteIds[3]);
            menu.setPositionValue(0, (int) (menu.spriteIds[3] - menu.getBaseSize() * 1.25f));
            menu.setPositionValue(4, (int) (menu.spriteIds[3] + menu.getBaseSize() * 1.25f));
            // Slots 6 and 8 take the values just stored at positionData 2 and 4.
            menu.setPositionValue(6, menu.positionData[2]);
            menu.setPositionValue(8, menu.positionData[4]);
        }
        // Resumes on a pause-button release or on Back; menuShown is cleared so the next pause
        // starts the slide again.
        if (touchState == 2 || menu.shown) {
            touchState = 0;
            menu.shown = false;
            menuShown = false;
            session.onMusicDone = false;
            session.runOnUiThreadOverlay();
        } else if (touchState == 3) {
            // Leaving also unpauses, then switches the session to mode 0 and refreshes it.
            touchState = 0;
            menuShown = false;
            session.onMusicDone = false;
            session.gameMode = 0;
            session.refreshMode();
        }
    }

    /**
     * Each total unlocks its achievement once; while signed out the tracker keeps it for later.
     */
    public void updateTiltVelocity(GameStats stats) {
        // Each flag lets its report run once; the thresholds are inclusive, so the 100th coin
        // triggers the first report.
        if (!stats.coinFlag && stats.totalCoinsCollected >= 100) {
            stats.coinFlag = true;
            session.reportAchievementOrToggle("YOUR_PLAY_GAMES_ID_1", stats.coinTracker);
        }
        if (!stats.candyFlag && stats.totalCandyCollected >= 20) {
            stats.candyFlag = true;
            session.reportAchievementOrToggle("YOUR_PLAY_GAMES_ID_2", stats.candyTracker);
        }
        if (!stats.enemyFlag && stats.totalEnemiesSmashed >= 20) {
            stats.enemyFlag = true;
            session.reportAchievementOrToggle("YOUR_PLAY_GAMES_ID_3", stats.enemyTracker);
        }
        if (!stats.crateFlag && stats.totalCratesLandedOn >= 10) {
            stats.crateFlag = true;
            session.reportAchievementOrToggle("YOUR_PLAY_GAMES_ID_4", stats.crateTracker);
        }
        if (!stats.squashFlag && stats.totalTimesSquashedAtTop >= 1) {
            stats.squashFlag = true;
            session.reportAchievementOrToggle("YOUR_PLAY_GAMES_ID_5", stats.squashTracker);
        }
    }

    /**
     * Raises every row and moves a row that has left the top to two margins below the lowest one,
     * with a new gap, respawning on it what GameEngine.resetLevel spawns.
     */
    public void updateLevelTiles() {
        SquashLevel court = world.trailEffects;
        // Computed once per step and applied to every tile's y.
        float rise = rise(court.invScale);
        // Each row owns 24 ints, 12 x,y pairs, so the odd indices 1, 3, up to 24·rowCount−1 reach
        // every tile's y; snapY is called for each one so that the positionData read next follows
        // the change.
        for (int j = 1; j < world.rowCount * 24; j += 2) {
            court.normalizedPos[j] -= rise;
            court.snapY(j);
        }
        // Reset every step, so processSpawns only sees a row recycled in this step; if two rows
        // leave together, only the later index is kept.
        newRow = -1;
        for (int row = 0; row < world.rowCount; row++) {
            // A row has left once its bottom edge, its y plus spriteHeight, is above 0.
            if (court.positionData[row * 24 + 1] + court.spriteHeight < 0) {
                recycleRow(row);
                newRow = row;
            }
        }
    }

    /**
     * Normalized distance the rows and what they carry rise this step: invScale is 1/6, or 1/12
     * under SlowDown.
     */
    private float rise(float invScale) {
        // getScaleX is the step time; for example, invScale 1/6 gives 0.125 of the screen per
        // second and 1/12 gives 0.0625.
        return 0.75f * invScale * world.getScaleX();
    }

    private void recycleRow(int row) {
        SquashLevel court = world.trailEffects;
        int j = row * 24;
        // Starts at 0, so the row's own old y, which is negative, never wins; if every row were
        // above the screen, the row would be placed at 2·verticalMargin.
        int bottom = 0;
        for (int r = 0; r < world.rowCount; r++)
            bottom = Math.max(bottom, court.positionData[r * 24 + 1]);
        // kind k leaves columns k and k+1 out of 1..8, as in SquashLevel.generate
        int kind = world.randomInt(7) + 1;
        // randomInt(7) + 1 gives 1 to 7, so both gap columns, k and k + 1, stay within 1 to 8.
        court.levelKinds[row] = kind;
        // Tiles 0 to 2 sit at column 0 and further left, and tiles 9 to 11 at column 9 and further
        // right, so the row reaches beyond the play area on both sides.
        court.positionData[j] = grid.columnX[0] - court.spriteWidth * 2;
        court.positionData[j + 2] = grid.columnX[0] - court.spriteWidth;
        court.positionData[j + 4] = grid.columnX[0];
        // Fills tiles 3 to 8 with the six columns of 1 to 8 that lie outside the gap; for example,
        // kind 3 gives columns 1, 2, 5, 6, 7 and 8.
        for (int p = 3, column = 1; p < 9; column++) {
            if (column != kind && column != kind + 1) {
                court.positionData[j + p * 2] = grid.columnX[column];
                p++;
            }
        }
        court.positionData[j + 18] = grid.columnX[9];
        court.positionData[j + 20] = grid.columnX[9] + court.spriteWidth;
        court.positionData[j + 22] = grid.columnX[9] + court.spriteWidth * 2;
        // All twelve tiles get the same y, two margins below the lowest row.
        for (int p = j; p < j + 24; p += 2) {
            court.positionData[p + 1] = bottom + world.verticalMargin * 2;
            court.resetHorizontal(p);
            court.resetVertical(p + 1);
            // no interpolation from the top of the screen to the bottom
            court.resetPair(p);
            court.resetPair(p + 1);
        }

        // launchEnemy runs for all three groups whether or not they are active; spawnEnemy below
        // places an enemy only for groups in activeEnemies.
        world.birds.launchEnemy(row);
        world.bombs.launchEnemy(row);
        world.fastBirds.launchEnemy(row);
        world.chests.trySpawn(row, court);
        world.chests.resetVertical(row * 2 + 1);
        // the coin and candy kinds the store has unlocked
        world.chests.frames[row] = world.chests.slots[world.randomInt(world.chests.slots.length)];
        world.overlays.spawnItem(row, court, grid);
        world.overlays.resetVertical(row * 2 + 1);
        SpriteGroup candy = world.overlays;
        // Candy gets a random frame from slotValues, just as coins do from slots.
        candy.frames[row] = candy.slotValues[world.randomInt(candy.slotValues.length)];
        world.overlays.resetPair(row * 2);
        world.overlays.resetPair(row * 2 + 1);
        for (int i = 0; i < world.activeEnemies.size(); i++)
            spawnEnemy(world.activeEnemies.get(i), row);
    }

    /**
     * Puts group's enemy for this row on it, with the group's spawn chance out of 10.
     */
    private void spawnEnemy(EnemyGroup group, int row) {
        // Any draw at or above spawnLimit skips the spawn; for example, spawnLimit 3 lets draws 0,
        // 1 and 2 through.
        if (world.randomInt(10) >= group.spawnLimit)
            return;
        SquashLevel court = world.trailEffects;
        int s = row * 2;
        if (group.isBomb()) {
            // bombs sit on a block, which carries them
            group.positionData[s] = court.positionData[row * 24 + 6 + world.randomInt(6) * 2];
        } else {
            // Walkers get one of columns 1 to 8, a random facing, and a speed factor from
            // speedRange with both ends included; for example, {2,4} gives 2, 3 or 4.
            group.positionData[s] = grid.columnX[1 + world.randomInt(8)];
            group.flipped[s] = world.randomBoolean();
            int[] range = group.speedRange;
            group.setFactor(s, range[0] + world.randomInt(range[1] - range[0] + 1));
        }
        // Stands the enemy on the row: its y is the row's y minus the enemy's height.
        group.positionData[s + 1] = court.positionData[row * 24 + 1] - group.spriteHeight;
        group.resetHorizontal(s);
        group.resetVertical(s + 1);
        group.resetPair(s);
        group.resetPair(s + 1);
        // Enemies are indexed by row, so each group holds at most one per row and a new spawn
        // replaces the old one.
        group.activeFlags[row] = true;
        if (group.type == EnemyGroup.EnemyType.Bird)
            sounds.playSound(sounds.birdSound);
    }

    /**
     * Flaps the wings of the group's enemies: the two frames of the way each faces alternate
     * every 150 ms.
     */
    public void updateTimedValues(EnemyGroup group) {
        // Uses wall-clock milliseconds, not step time: 0 to 149 ms gives 0, 150 to 299 ms gives 1,
        // and so on.
        int flap = (int) (System.currentTimeMillis() / 150 % 2);
        for (int i = 0; i < group.spriteX.length; i++) {
            if (!group.activeFlags[i])
                continue;
            // flipped is read at the pair index i*2; left-facing enemies use spriteFrameA and
            // spriteFrameB, right-facing ones spriteX and spriteY.
            if (group.flipped[i * 2])
                group.frames[i] = flap == 0 ? group.spriteFrameA[i] : group.spriteFrameB[i];
            else
                group.frames[i] = flap == 0 ? group.spriteX[i] : group.spriteY[i];
        }
    }

    /**
     * Walks each enemy along its row between the two ends of its range at its factor's speed,
     * turning at either end; flipped means facing and walking left.
     */
    public void updateRollover(EnemyGroup group) {
        for (int i = 0; i < group.spriteX.length; i++) {
            int s = i * 2;
            if (!group.activeFlags[i])
                continue;
            if (group.flipped[s])
                group.decreasePositionByStep(s);
            else
                group.increasePositionByStep(s);
            group.syncAt(s);
            // the range launchEnemy or the tutorial set with setOffset, as screen-width fractions
            if (group.positionData[s] <= group.normOffsets[s] * world.screenWidth)
                group.flipped[s] = false;
            else if (group.positionData[s] >= group.normOffsets[s + 1] * world.screenWidth)
                group.flipped[s] = true;
        }
    }

    /**
     * Keeps Bob off the sides of the blocks while he is in the air, and inside the play area
     * unless he is dying.
     */
    public void bounceHorizontalPaddles(Bob bob) {
        // While Bob is dying, moveHorizontally moves him instead.
        if (bob.getFlag('d'))
            return;
        // Side bounces apply only in the air; on a row he moves with it.
        if (!bob.isOnPlatform())
            world.layerFront.reflectsOffSide(bob, world.trailEffects);
        keepInPlayArea(bob);
        // the bottom of the screen is a floor until a row comes up under him
        if (bob.screenY + bob.height > world.viewportHeight) {
            bob.screenY = world.viewportHeight - bob.height;
            bob.computeRealY();
        }
    }

    private void keepInPlayArea(Bob bob) {
        float left = world.leftOffset;
        float right = world.leftOffset + world.screenWidth - bob.width;
        // Acts only when he is outside: he is pulled to the nearest edge and his velocity cleared;
        // for example, with left 0 and right 700, x −12 becomes 0.
        if (bob.screenX < left || bob.screenX > right) {
            bob.screenX = Math.max(left, Math.min(right, bob.screenX));
            bob.computeRealX();
            bob.velocity = 0;
        }
    }

    /**
     * Every 15 seconds the next enemy type joins the run.
     */
    public void updateLevel() {
        // getScaleX is the step time in seconds, so this counts seconds of play.
        secondsLeft -= world.getScaleX();
        if (secondsLeft <= 0) {
            secondsLeft = 15f;
            // Bombs join first and fast birds one timeout later; timeouts after that add nothing.
            if (!world.activeEnemies.contains(world.bombs))
                world.activeEnemies.add(world.bombs);
            else if (!world.activeEnemies.contains(world.fastBirds))
                world.activeEnemies.add(world.fastBirds);
        }
    }

    /**
     * Ticks the running power-ups on the clock's beat and moves their icons.
     */
    public void updatePowerUps(Bob bob) {
        GameLevel level = world.coins;
        if (tick) {
            // Consumed here, so each wrap of the clock ticks the power-ups once.
            tick = false;
            // backwards, since a power-up that runs out shifts the later ones down
            for (int i = level.activePowerupCount - 1; i >= 0; i--)
                if (level.activePowerups[i] != null)
                    level.activePowerups[i].tick(level);
        }
        SpriteRenderer icons = world.monsters;
        // Icons update every step, whether or not this step ticked.
        for (int i = 0; i < icons.spriteCount2; i++)
            icons.sprites[i].onPause();
    }

    /**
     * Drops what has been carried off the top of the screen.
     */
    public void updateAllEntities() {
        SquashGameScreen chests = world.chests;
        // Coins, candy, power-ups and enemies are dropped once their bottom edge, y plus height,
        // is above 0.
        for (int i = 0; i < chests.spriteCount; i++)
            if (chests.positionData[i * 2 + 1] + chests.columnY[i] < 0)
                chests.activeFlags[i] = false;
        SpriteGroup candy = world.overlays;
        for (int i = 0; i < candy.spriteCount; i++)
            if (candy.positionData[i * 2 + 1] + candy.columnY[i] < 0)
                candy.activeFlags[i] = false;
        GameLevel level = world.coins;
        // Touched power-ups are kept, so they can finish shrinking and switch on in decayWeights.
        for (int i = 0; i < level.hitFlags.length; i++)
            if (!level.hitFlags[i] && level.positionData[i * 2 + 1] + level.getLaneY(i) < 0)
                level.activeFlags[i] = false;
        for (int g = 0; g < world.activeEnemies.size(); g++) {
            EnemyGroup group = world.activeEnemies.get(g);
            for (int i = 0; i < group.spriteX.length; i++)
                if (group.positionData[i * 2 + 1] + group.spriteHeight < 0)
                    group.activeFlags[i] = false;
        }
    }

    /**
     * Landing squashes Bob to half his height and springs him back, his feet staying put.
     */
    public void onAction(Bob bob) {
        if (bob.beingSquashed || bob.expanding) {
            // The bottom is saved before the height changes, and y is rebuilt from it afterwards.
            float bottom = bob.screenY + bob.height;
            // Eight base heights per second; for example, base 100, dt 0.016 and squashVelocity 1
            // take 12.8 per step, so he reaches half height, 50, in about four steps.
            float step = bob.getBaseHeight() * 8 * world.getScaleX();
            if (bob.beingSquashed) {
                bob.realHeight -= step * bob.squashVelocity;
                // Clamped at half height, then it switches to expanding; the expansion is clamped
                // at full height and then stops.
                if (bob.realHeight <= bob.getHalfHeight()) {
                    bob.realHeight = bob.getHalfHeight();
                    bob.beingSquashed = false;
                    bob.expanding = true;
                }
            } else {
                bob.realHeight += step * bob.expandVelocity;
                if (bob.realHeight >= bob.getBaseHeight()) {
                    bob.realHeight = bob.getBaseHeight();
                    bob.expanding = false;
                }
            }
            // height is realHeight truncated; realHeight keeps the fraction from step to step.
            bob.height = (int) bob.realHeight;
            bob.screenY = bottom - bob.height;
            bob.computeRealY();
        }
    }

    /**
     * An enemy touched from above while falling, or any enemy while Smash runs, is squashed.
     * Touched from the side it costs the shield, or the run.
     */
    public void updateGoal(Bob bob) {
        if (bob.getFlag('d'))
            return;
        // The test compares centres.
        float bobX = bob.screenX + bob.width / 2f;
        float bobY = bob.screenY + bob.height / 2f;
        for (int g = 0; g < world.activeEnemies.size(); g++) {
            EnemyGroup group = world.activeEnemies.get(g);
            for (int i = 0; i < group.spriteX.length; i++) {
                if (!group.activeFlags[i])
                    continue;
                int x = group.positionData[i * 2];
                int y = group.positionData[i * 2 + 1];
                // they touch when the centres are within 80% of the half sizes added up
                float reachX = (bob.width + group.spriteWidth) / 2.5f;
                float reachY = (bob.height + group.spriteHeight) / 2.5f;
                // For example, with Bob 100 wide and an enemy 60 wide, reachX is 64, so centres 64
                // or more apart in x miss.
                if (Math.abs(bobX - (x + group.spriteWidth / 2f)) >= reachX
                        || Math.abs(bobY - (y + group.spriteHeight / 2f)) >= reachY)
                    continue;
                // From above means in the air, moving down (yVel > 0), with his feet above the
                // enemy's middle.
                boolean fromAbove = !bob.isOnPlatform() && bob.yVel > 0
                        && bob.screenY + bob.height < y + group.spriteHeight / 2f;
                // spawner.collected is the Smash state. With settingsPanel.moving off, a side
                // touch kills. With it on, the first touch while visible[0] is set squashes the
                // enemy and clears visible[0]; later touches do nothing.
                if (fromAbove || world.spawner.collected) {
                    squash(group, i);
                } else if (!world.settingsPanel.moving) {
                    hitByEnemy = true;
                } else if (world.settingsPanel.visible[0]) {
                    // the shield breaks; PlayerState ends it when its ticks run out
                    world.settingsPanel.visible[0] = false;
                    squash(group, i);
                }
            }
        }
    }

    private void squash(EnemyGroup group, int i) {
        int x = group.positionData[i * 2];
        int y = group.positionData[i * 2 + 1];
        // Removed from its group at once, so it cannot be squashed a second time in the same step.
        group.activeFlags[i] = false;
        // the squashed enemy falls away through enemyDeath's slot for the same row
        EnemyGroup dead = world.enemyDeath;
        dead.positionData[i * 2] = x;
        dead.positionData[i * 2 + 1] = y;
        dead.resetHorizontal(i * 2);
        dead.resetVertical(i * 2 + 1);
        dead.resetPair(i * 2);
        dead.resetPair(i * 2 + 1);
        // Keeps the frame it was showing, so it falls facing the same way.
        dead.frames[i] = group.frames[i];
        dead.activeFlags[i] = true;
        // combo counts squashes since the last landing; the points go 50, 100, 150, 200, 250 and
        // then stay at 250.
        combo++;
        addPoints(Math.min(50 * combo, 250), x + group.spriteWidth / 2, y);
        sounds.playSound(sounds.killEnemySound);
        session.achievements.totalEnemiesSmashed++;
        if (group.isBomb()) {
            sounds.playSound(sounds.bangSound);
            Explosion blast = world.particleSystem;
            blast.reset();
            // The blast starts from zero size at the enemy's centre; onCheckpoint advances it.
            blast.scaledWidth = 0;
            blast.scaledHeight = 0;
            blast.screenX = x + group.spriteWidth / 2f;
            blast.screenY = y + group.spriteHeight / 2f;
            blast.setDrawable(true);
        }
    }

    /**
     * Adds points, times the multiplier, to the score still to count up, with a popup where they
     * were won.
     */
    private void addPoints(int points, int x, int y) {
        GameState score = world.obstacles;
        // firstFlag is the multiplier; for example, a third squash in a combo at multiplier 2 adds
        // 300.
        points *= score.firstFlag;
        score.pendingScore += points;
        // binarySearch needs POPUPS sorted in ascending order. A total not in the list still
        // scores but shows no popup; for example, 300 gets none, while 60 does.
        if (Arrays.binarySearch(POPUPS, points) < 0)
            return;
        StripRenderer popups = world.pickups;
        int i = popupIndex;
        // Slots cycle from 0 to rowCount−1, so each new popup overwrites the oldest.
        popupIndex = (popupIndex + 1) % world.rowCount;
        popups.setTypeAt(points, i);
        popups.spriteHeights[i] = popups.firstHeight;
        popups.yFractions[i] = popups.firstHeight / (float) world.viewHeight;
        // Centred on x, with scaleFactors[i] used as the width, and placed with its bottom at y.
        popups.positionData[i * 2] = x - popups.scaleFactors[i] / 2;
        popups.positionData[i * 2 + 1] = y - popups.firstHeight;
        popups.resetPair(i * 2);
        popups.resetPair(i * 2 + 1);
        popups.activeFlags[i] = true;
    }

    /**
     * Coins and candy ride the rows; a collected coin shrinks about its centre and then goes.
     * Coins the magnet has caught move with it instead.
     */
    public void updatePairs(SquashGameScreen chests, SpriteGroup candy, float invScale) {
        float rise = rise(invScale);
        for (int i = 0; i < chests.spriteCount; i++) {
            if (!chests.activeFlags[i])
                continue;
            // visible marks a collected coin that is still shrinking; once either dimension
            // reaches 0, the coin is dropped and its position reset.
            if (chests.visible[i]) {
                chests.setDrawOffset(i);
                chests.moveX(i);
                chests.moveY(i);
                chests.adjustOffset(i);
                if (chests.columnX[i] <= 0 || chests.columnY[i] <= 0) {
                    chests.activeFlags[i] = false;
                    chests.visible[i] = false;
                    chests.setPosition(i);
                }
            }
            // Coins the magnet holds (activeFlags2) skip the rise.
            if (!chests.activeFlags2[i]) {
                chests.normalizedPos[i * 2 + 1] -= rise;
                chests.snapY(i * 2 + 1);
            }
        }
        for (int i = 0; i < candy.spriteCount; i++) {
            // Only active candy rises; eaten candy stays where it was.
            if (candy.activeFlags[i]) {
                candy.normalizedPos[i * 2 + 1] -= rise;
                candy.snapY(i * 2 + 1);
            }
        }
    }

    /**
     * Power-ups ride the rows; a collected one shrinks about its centre and is then switched on.
     */
    public void decayWeights(GameLevel level, float invScale) {
        float rise = rise(invScale);
        for (int i = 0; i < level.hitFlags.length; i++) {
            if (!level.activeFlags[i])
                continue;
            // hitFlags marks a touched power-up; once either lane size reaches 0, the flag is
            // cleared, the lane size is reset, and the power-up in its slot is activated.
            if (level.hitFlags[i]) {
                level.saveLaneHeight(i);
                level.updateLaneX(i, world.getScaleX(), world.screenWidth);
                level.updateLaneY(i, world.getScaleX(), world.screenHeight);
                level.adjustPositionX(i);
                if (level.getLaneX(i) <= 0 || level.getLaneY(i) <= 0) {
                    level.activeFlags[i] = false;
                    level.hitFlags[i] = false;
                    level.setLaneBase(i, world.viewWidth, world.viewHeight);
                    level.powerupSlots[i].activate(level);
                }
            }
            // Every active power-up rises, whether it is shrinking or not.
            level.normalizedPos[i * 2 + 1] -= rise;
            level.snapY(i * 2 + 1);
        }
    }

    /**
     * With no crate out, one may drop from above the screen onto a row in the lower half; it
     * falls until it lands on its row and then rides it.
     */
    public void integrateDamping(CrateSprite crate, float invScale) {
        SquashLevel court = world.trailEffects;
        // State 2 means no crate is out, 0 means falling, and 1 means riding a row; parkCrate
        // returns the crate to 2.
        if (crate.getState() == 2) {
            // A drop starts on a draw below spawnLimit out of 600, checked each step.
            if (world.randomInt(600) >= crate.spawnLimit)
                return;
            // The first row by index whose y is strictly inside the lower half gets the crate; if
            // no row qualifies, nothing drops this step.
            for (int row = 0; row < world.rowCount; row++) {
                int rowY = court.positionData[row * 24 + 1];
                if (rowY > world.viewportHeight / 2 && rowY < world.viewportHeight) {
                    crate.openCrate(row);
                    // x is taken from tiles 3 to 8, so the crate lands on a block, never in the
                    // gap.
                    crate.positionData[row * 2] = court.positionData[row * 24 + 6 + world.randomInt(6) * 2];
                    crate.resetHorizontal(row * 2);
                    crate.resetPair(row * 2);
                    crate.activeFlags[row] = true;
                    crate.setState(0);
                    return;
                }
            }
            return;
        }
        for (int row = 0; row < world.rowCount; row++) {
            if (!crate.activeFlags[row])
                continue;
            int s = row * 2 + 1;
            // top is the y at which the crate's bottom meets the row.
            int top = court.positionData[row * 24 + 1] - crate.spriteHeight;
            if (crate.getState() == 0) {
                // Falls 0.5 of the screen per second, four times the 0.125 rise.
                crate.normalizedPos[s] += 0.5f * world.getScaleX();
                crate.snapY(s);
                // Snapped to top once it is reached, so the crate never sinks into the row.
                if (crate.positionData[s] >= top) {
                    crate.positionData[s] = top;
                    crate.resetVertical(s);
                    crate.setState(1);
                }
            } else {
                crate.normalizedPos[s] -= rise(invScale);
                crate.snapY(s);
                if (crate.positionData[s] + crate.spriteHeight < 0)
                    parkCrate(crate, row);
            }
        }
    }

    private void parkCrate(CrateSprite crate, int row) {
        crate.activeFlags[row] = false;
        // Parked just above the screen until the next drop.
        crate.positionData[row * 2 + 1] = -crate.spriteHeight;
        crate.resetVertical(row * 2 + 1);
        crate.setState(2);
    }

    /**
     * Enemies ride the rows.
     */
    public void integrateBodies(EnemyGroup group, float invScale) {
        float rise = rise(invScale);
        for (int i = 0; i < group.spriteX.length; i++) {
            if (group.activeFlags[i]) {
                group.normalizedPos[i * 2 + 1] -= rise;
                group.snapY(i * 2 + 1);
            }
        }
    }

    /**
     * Slides each row along, with whatever it carries, at its speed times the slow-down factor.
     */
    public void advanceLevelPhysics(SquashLevel court, float invScale) {
        // One moveBall call per row, at j = 0, 24, 48 and so on, each row's first pair.
        for (int j = 0; j < world.rowCount * 24; j += 24)
            court.moveBall(court, j, invScale * world.getScaleX());
    }

    /**
     * Tilt steers Bob; he falls faster and faster until he lands on a row, which then carries him.
     * Landing on a crate breaks it and bounces him up.
     */
    public void updatePlayer(Bob bob) {
        float dt = world.getScaleX();
        // Tilt is applied before the clamp, so it cannot push him out of the play area.
        bob.applyDrag(filteredTilt);
        keepInPlayArea(bob);
        // Fall speed grows by 2 per second up to a cap of 1.6; starting from 0, the cap is reached
        // after 0.8 s.
        bob.yVel = Math.min(bob.yVel + 2f * dt, 1.6f);
        bob.advanceY();
        // wasOn is the previous step's result, so a landing is seen on the first step that
        // handlePaddleHit reports contact.
        boolean wasOn = bob.isOnPlatform();
        boolean on = world.layerFront.handlePaddleHit(bob, world.trailEffects);
        if (on && !wasOn) {
            sounds.playSound(sounds.landSound);
            // Landing ends the combo and starts the squash from his current height.
            combo = 0;
            bob.realHeight = bob.height;
            bob.beingSquashed = true;
        }
        if (on)
            bob.setYTime(bob.getExpandFactor());
        for (int c = 0; c < world.crateCollection.size(); c++) {
            CrateSprite crate = world.crateCollection.get(c);
            if (world.layerBack.snapBallBack(bob, crate)) {
                // layerBack.i is a pair index, so halving it gives the row.
                int row = world.layerBack.i / 2;
                if (crate.activeFlags[row]) {
                    addPoints(20, crate.positionData[row * 2] + crate.spriteWidth / 2,
                            crate.positionData[row * 2 + 1]);
                    parkCrate(crate, row);
                    sounds.playSound(sounds.crateLandSound);
                    sounds.playSound(sounds.boingSound);
                    session.achievements.totalCratesLandedOn++;
                    // Bounces him upward; the cleared on leaves him off the platform when
                    // setOnPlatform runs below.
                    bob.yVel = -0.8f;
                    on = false;
                }
            }
        }
        bob.setOnPlatform(on);
    }

    /**
     * Power-ups are touched here; decayWeights shrinks them and switches them on.
     */
    public void processCollisions(GameLevel level) {
        if (world.layerMid.hitsWalls(level)) {
            // As with crates, the pair index is halved to get the row.
            level.hitFlags[world.layerMid.i / 2] = true;
            level.collectedCount++;
            sounds.playSound(sounds.powerUpSound);
        }
    }

    /**
     * Coins Bob touches, while the magnet is off.
     */
    public void applyPickupReward(SquashGameScreen chests, ScoreBoard wallet) {
        // Runs once when collection switches back from the magnet path, releasing the coins it
        // held.
        if (magnetOn) {
            magnetOn = false;
            world.dialogues.releaseAll();
        }
        if (world.layerOverlay.hitsGrid(chests))
            collectCoin(chests, wallet, world.layerOverlay.i / 2);
    }

    /**
     * While the magnet runs it pulls the coins it catches to Bob (SquashBehavior); they count when
     * they touch him.
     */
    public void applyEnemyReward(SquashGameScreen chests, ScoreBoard wallet) {
        magnetOn = true;
        if (world.layerOverlay.hitsGridRecheck(chests)) {
            int i = world.layerOverlay.i / 2;
            // Cleared so the coin stops following the magnet and rises again while it shrinks.
            chests.activeFlags2[i] = false;
            collectCoin(chests, wallet, i);
        }
    }

    /**
     * Frame 25 is the double coin (claimWideSlot) and frame 3 the triple coin (claimSlot).
     */
    private void collectCoin(SquashGameScreen chests, ScoreBoard wallet, int i) {
        // Frame 3 is worth 3, frame 25 is worth 2, and any other frame is worth 1.
        int value = chests.frames[i] == 3 ? 3 : chests.frames[i] == 25 ? 2 : 1;
        // Starts the shrink that updatePairs runs.
        chests.visible[i] = true;
        sounds.playCollectSound();
        wallet.addCoins(value);
        world.dialogueBox.value += value;
        world.dialogueBox.layoutDigitsLeft();
        session.achievements.totalCoinsCollected += value;
    }

    /**
     * The scroll sprite wraps every yTime (0.1 s in a run, see GameWorld.resetScroll); each wrap
     * is one power-up tick.
     */
    public void updateMoveTimers(Sprite clock) {
        // tick stays set until updatePowerUps consumes it.
        if (world.hasReachedDistance())
            tick = true;
        world.updateScroll();
    }

    /**
     * Candy Bob touches is eaten. The kinds CandyUp unlocks (frames 28, 29, 27) are worth more
     * than the plain one (26).
     */
    public void collectPickup(SpriteGroup candy) {
        if (world.layerOverlay.hitsGrid(candy)) {
            int i = world.layerOverlay.i / 2;
            int frame = (int) candy.frames[i];
            candy.activeFlags[i] = false;
            candy.itemCount2++;
            sounds.playSound(sounds.eatSound);
            session.achievements.totalCandyCollected++;
            // For example, frame 29 gives 50 before the multiplier, and any frame not listed gives
            // 30.
            addPoints(frame == 27 ? 60 : frame == 29 ? 50 : frame == 28 ? 40 : 30,
                    candy.positionData[i * 2] + candy.columnX[i] / 2, candy.positionData[i * 2 + 1]);
        }
    }

    /**
     * A row just moved to the bottom may get one of the power-ups bought in the store (the
     * pendingPowerups list), with a chance of spawnLimit in 50; the store raises spawnLimit.
     */
    public void processSpawns(GameLevel level) {
        // A spawn needs a row recycled this step, at least one power-up owned, and a draw below
        // spawnLimit; for example, spawnLimit 5 passes 5 draws in 50.
        if (newRow < 0 || level.activeCount == 0 || world.randomInt(50) >= level.spawnLimit)
            return;
        int row = newRow;
        GameLevel.Powerup powerup = level.pendingPowerups[world.randomInt(level.activeCount)];
        // A null entry means no spawn this time.
        if (powerup == null)
            return;
        level.powerupSlots[row] = powerup;
        level.applyPowerupToLane(row, powerup);
        level.setLaneBase(row, world.viewWidth, world.viewHeight);
        level.hitFlags[row] = false;
        level.activeFlags[row] = true;
        SquashLevel court = world.trailEffects;
        // Placed on a block, standing with its bottom on the row.
        level.positionData[row * 2] = court.positionData[row * 24 + 6 + world.randomInt(6) * 2];
        level.positionData[row * 2 + 1] = court.positionData[row * 24 + 1] - level.getLaneY(row);
        level.resetHorizontal(row * 2);
        level.resetVertical(row * 2 + 1);
        level.resetPair(row * 2);
        level.resetPair(row * 2 + 1);
        // Once any power-up is placed, spriteCount covers every row.
        level.spriteCount = world.rowCount;
    }

    /**
     * While dying Bob spins off the nearer side of the screen and his splash flies apart.
     */
    public void moveHorizontally(Bob bob) {
        float middle = world.leftOffset + world.screenWidth / 2f;
        // He heads for the nearer side: if his centre is left of the middle, he goes left.
        float side = bob.screenX + bob.width / 2f < middle ? -1 : 1;
        // Moves a full screen width per second, and the spin grows by 10 degrees each step.
        bob.screenX += side * world.screenWidth * world.getScaleX();
        bob.texelWidth += 10;
        bob.setTransform(bob.screenX, bob.screenY, bob.texelWidth);
        world.bobSkin.placeAt(bob.screenX, bob.screenY, bob.texelWidth);
        world.fallingItems.updateBodies();
        // Once he is fully off either side, resetPending lets onPlayerDied finish the run.
        if (bob.screenX + bob.width < world.leftOffset
                || bob.screenX > world.leftOffset + world.screenWidth)
            bob.resetPending = true;
    }

    /**
     * Bob dies when a row carries him to the top, or when an enemy hits him without the shield.
     * Once he is off the screen the best score is kept and the game-over screen counts the run's
     * coins into the wallet.
     */
    public void onPlayerDied(Bob bob) {
        if (!bob.getFlag('d')) {
            // A screenY of 0 or less means a row has carried him to the top edge.
            boolean atTop = bob.screenY <= 0;
            if (!atTop && !hitByEnemy)
                return;
            if (atTop) {
                session.achievements.totalTimesSquashedAtTop++;
                bob.setKilledAtTop(bob.getKilledAtTop() + 1);
            }
            hitByEnemy = false;
            bob.beingSquashed = false;
            bob.expanding = false;
            bob.resetPending = false;
            // The 'd' flag makes updateGoal and bounceHorizontalPaddles return early and sends
            // later calls here into the else branch.
            bob.setFlag('d', true);
            sounds.playSound(sounds.deadSound);
            BallSwarm splash = world.fallingItems;
            // 100 splash pieces, each starting at Bob's centre.
            splash.spriteCount = 100;
            for (int i = 0; i < splash.spriteCount * 2; i += 2) {
                splash.positionData[i] = (int) (bob.screenX + bob.width / 2);
                splash.positionData[i + 1] = (int) (bob.screenY + bob.height / 2);
                splash.resetHorizontal(i);
                splash.resetVertical(i + 1);
            }
            splash.onPause();
        } else if (bob.resetPending && !bob.killedRunOnce) {
            bob.killedRunOnce = true;
            GameState score = world.obstacles;
            // The pending score is added before it is compared with the best score.
            score.addScore((int) score.pendingScore);
            score.pendingScore = 0;
            if (score.getScore() > score.bestScore)
                score.bestScore = score.getScore();
            // the run's totals step the achievements that count them up, kept while signed out
            GameStats stats = session.achievements;
            session.submitScore("YOUR_PLAY_GAMES_ID_11", stats.coinCounter, stats.totalCoinsCollected);
            session.submitScore("YOUR_PLAY_GAMES_ID_12", stats.candyCounter, stats.totalCandyCollected);
            session.submitScore("YOUR_PLAY_GAMES_ID_13", stats.enemyCounter, stats.totalEnemiesSmashed);
            session.submitScore("YOUR_PLAY_GAMES_ID_14", stats.crateCounter, stats.totalCratesLandedOn);
            session.submitScore("YOUR_PLAY_GAMES_ID_15", stats.squashCounter, stats.totalTimesSquashedAtTop);
            // each game over asks for an interstitial; MainActivity shows one every third time or
            // after four minutes
            session.updateSignInState();
            session.gameMode = 4;
            session.restartOverlay();
            session.enterRunMode();
            session.redrawView();
        }
    }

    public void onCheckpoint(Explosion blast) {
        // Advances the bomb blast that squash starts.
        blast.update();
    }

    /**
     * Squashed enemies drop off the screen; score popups shrink as they float up.
     */
    public void updateParticles(EnemyGroup dead) {
        for (int i = 0; i < dead.spriteX.length; i++) {
            if (dead.activeFlags[i]) {
                // Squashed enemies fall at a crate's drop speed and are dropped once they are
                // below the viewport.
                dead.normalizedPos[i * 2 + 1] += 0.5f * world.getScaleX();
                dead.snapY(i * 2 + 1);
                if (dead.positionData[i * 2 + 1] > world.viewportHeight)
                    dead.activeFlags[i] = false;
            }
        }
        StripRenderer popups = world.pickups;
        for (int i = 0; i < world.rowCount; i++) {
            if (!popups.activeFlags[i])
                continue;
            popups.saveScrollX(i);
            popups.advanceX(i);
            popups.advanceY(i);
            popups.shiftPlatform(i);
            // Popups float up one pixel per step, not scaled by step time.
            popups.positionData[i * 2 + 1] -= 1;
            // Removed once the width or the height has shrunk to 0.
            if (popups.scaleFactors[i] <= 0 || popups.spriteHeights[i] <= 0)
                popups.activeFlags[i] = false;
        }
    }

    /**
     * Drawn under Bob: the score at the top while the run goes on.
     */
    public void adjustVolume() {
        // Skipped while paused; updateAndDraw then draws the score's labels over the menu.
        if (!session.onMusicDone)
            world.obstacles.drawSprites2(session.isSoundEnabled);
    }

    /**
     * Drawn last: the run's coins and the pause button, or while paused the dimmed panel, the pause
     * menu and the score laid out over it.
     */
    public void updateAndDraw() {
        // isSoundEnabled is the matrix array passed to every draw call here.
        float[] matrix = session.isSoundEnabled;
        if (!session.onMusicDone) {
            world.dialogueBox.applyLayout();
            world.paddle.drawFrame(world.paddle.screenX, world.paddle.screenY, matrix);
        } else {
            world.enemyLayout.layoutEnemies();
            world.clouds.draw(matrix, world.clouds.spriteCount);
            world.obstacles.drawLabels(matrix);
        }
    }
}
