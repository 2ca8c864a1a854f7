/*
 * Manages a row of lane sprites and the game's timed powerups, and draws those sprites as textured
 * quads. A powerup first waits in a five-entry pending queue (addPowerup). An activate method then
 * sets its timer, switches on the objects it drives, and lists it in the first free of four active
 * slots through activatePowerup. That call also invokes applyTo, which picks the slot's sprite.
 * The matching tick method counts the timer down, blinks from 30 ticks left and removes the
 * powerup at zero, shifting later slots left. spawner, shieldController and smashController are
 * assigned only in bindControllers, so it must run before anything that uses them, including
 * restoreState.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import java.nio.Buffer;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Extends SpriteBatch and uses its position arrays, active flags, vertex buffer and shader fields.
 * Per-lane arrays here are indexed by sprite index, which draw walks.
 */
public class GameLevel extends SpriteBatch {
    float[] normY;
    /**
     * Reset to 0 by both resetPowerups and clearPowerups, and carried through saveState and
     * restoreState.
     */
    public int collectedCount;
    /**
     * Its firstFlag is set to 2 on multiplier activation and back to 1 when the multiplier
     * expires.
     */
    GameState player;
    SpriteRenderer spawner;
    /**
     * Frame number that every lane starts with and returns to in resetPowerups and resetLaneTimer.
     */
    public int defaultWidth = 14;
    /**
     * Divides the level width to give the lane count; for example, width 450 gives 15 lanes, and
     * the integer division drops any remainder.
     */
    int cellWidth = 30;
    int cellHeight = 30;
    int cellDepth = 30;
    int defaultMagnetDuration = 30;
    /**
     * Ticks the magnet lasts once activated; upgrade steps it 30, 50, 70, 100.
     */
    int magnetDuration;
    int multiplierDuration;
    GameWorld game;
    TrackingItem smashController;
    SoundPlayer hud;
    PlayerState shieldController;
    public int phase;
    int[] laneX;
    int[] laneY;
    float[] normX;
    /**
     * Five-entry queue filled by addPowerup; when all five are taken, further powerups are
     * dropped.
     */
    Powerup[] pendingPowerups;
    boolean[] activeFlags3;
    /**
     * Four slots kept packed from index 0, with nulls only at the end. The slot index also picks
     * the matching entry in game.monsters.sprites, which removePowerup shifts in step.
     */
    Powerup[] activePowerups;
    int[] durations;
    int activePowerupCount;
    /**
     * Counts the powerups accepted by addPowerup.
     */
    int activeCount;
    /**
     * Copies of the first lane's starting size, kept so resetPowerups and setLaneBase can restore
     * lanes.
     */
    int initialLaneX;
    int initialLaneY;
    /**
     * Set from laneX by saveLaneHeight, then read by adjustPositionX to recentre a sprite after
     * its width changes.
     */
    int lastLaneHeight;
    boolean[] hitFlags;
    int slowDownDuration;
    Bob audio;
    int smashDuration;
    /**
     * Remaining ticks for the four timed powerups. Shield has no entry. The constructor seeds
     * every entry with 0, so the unboxing in saveState and the tick methods never meets a missing
     * key.
     */
    HashMap<Powerup, Integer> powerupTimers = new HashMap();
    /**
     * Per-lane powerups, stored by name in saveState and rebuilt by name in restoreState; null
     * lanes stay null.
     */
    Powerup[] powerupSlots;
    // Each sprite's frame number in the atlas, which draw reads.
    float[] laneWidths;
    // Scratch values of draw.
    int vertexCursor, spriteIndex;
    float leftX, rightX, bottomY, topY, quadLeft, quadTop, quadRight, quadBottom;

    /**
     * Each constant routes its events to GameLevel methods. applyTo sets the sprite for an active
     * slot, activate starts the powerup, and setDuration sets one lane's frame number. tick counts
     * down and upgrade lengthens the duration.
     */
    enum Powerup {
        Multiplier {
            @Override
            public void applyTo(GameLevel level, int index) {
                level.magnetLane(index);
            }

            @Override
            public void activate(GameLevel level) {
                level.refillMultiplier();
            }

            @Override
            public void setDuration(int index, GameLevel level) {
                level.resetLaneTimer(index);
            }

            @Override
            public void tick(GameLevel level) {
                level.tickMultiplier();
            }

            // Steps the duration 30, 50, 70, 100. Any other value, including 100, is left
            // unchanged, so 100 is the ceiling.
            @Override
            public void upgrade(GameLevel level) {
                int i = level.multiplierDuration;
                if (i == 30) {
                    level.multiplierDuration = 50;
                } else if (i == 50) {
                    level.multiplierDuration = 70;
                } else if (i == 70) {
                    level.multiplierDuration = 100;
                }
            }

            @Override
            public void onRestore(GameLevel level) {
            }
        },
        SlowDown {
            @Override
            public void applyTo(GameLevel level, int index) {
                level.slowLane(index);
            }

            @Override
            public void activate(GameLevel level) {
                level.activateSlowDown();
            }

            @Override
            public void setDuration(int index, GameLevel level) {
                // Gives the lane frame number 15 in the atlas. Smash uses 16, Magnet 17 and Shield
                // 19.
                level.laneWidths[index] = 15.0f;
            }

            @Override
            public void tick(GameLevel level) {
                level.tickSlowDown();
            }

            @Override
            public void upgrade(GameLevel level) {
                int i = level.slowDownDuration;
                if (i == 30) {
                    level.slowDownDuration = 50;
                } else if (i == 50) {
                    level.slowDownDuration = 70;
                } else if (i == 70) {
                    level.slowDownDuration = 100;
                }
            }

            @Override
            public void onRestore(GameLevel level) {
            }
        },
        Smash {
            @Override
            public void applyTo(GameLevel level, int index) {
                level.smashLane(index);
            }

            @Override
            public void activate(GameLevel level) {
                level.activateSmash();
            }

            @Override
            public void setDuration(int index, GameLevel level) {
                level.laneWidths[index] = 16.0f;
            }

            @Override
            public void tick(GameLevel level) {
                level.tickSmash();
            }

            @Override
            public void upgrade(GameLevel level) {
                int i = level.smashDuration;
                if (i == 30) {
                    level.smashDuration = 50;
                } else if (i == 50) {
                    level.smashDuration = 70;
                } else if (i == 70) {
                    level.smashDuration = 100;
                }
            }

            @Override
            public void onRestore(GameLevel level) {
            }
        },
        /**
         * Shield keeps no timer: its tick is empty, and its upgrade advances the shield
         * controller's mode and speed through tickShield.
         */
        Shield {
            @Override
            public void applyTo(GameLevel level, int index) {
                level.shieldLane(index);
            }

            @Override
            public void activate(GameLevel level) {
                level.activateShield();
            }

            @Override
            public void setDuration(int index, GameLevel level) {
                level.laneWidths[index] = 19.0f;
            }

            @Override
            public void tick(GameLevel level) {
            }

            @Override
            public void upgrade(GameLevel level) {
                level.tickShield();
            }

            @Override
            public void onRestore(GameLevel level) {
            }
        },
        Magnet {
            @Override
            public void applyTo(GameLevel level, int index) {
                level.spawnAt(index);
            }

            @Override
            public void activate(GameLevel level) {
                level.activateMagnet();
            }

            @Override
            public void setDuration(int index, GameLevel level) {
                level.laneWidths[index] = 17.0f;
            }

            @Override
            public void tick(GameLevel level) {
                level.tickMagnet();
            }

            @Override
            public void upgrade(GameLevel level) {
                int i = level.magnetDuration;
                if (i == 30) {
                    level.magnetDuration = 50;
                } else if (i == 50) {
                    level.magnetDuration = 70;
                } else if (i == 70) {
                    level.magnetDuration = 100;
                }
            }

            @Override
            public void onRestore(GameLevel level) {
            }
        };

        public abstract void activate(GameLevel value);

        public abstract void applyTo(GameLevel value, int index);

        /**
         * Returns the constant's name, which restoreState turns back into a constant with valueOf.
         * Renaming a constant therefore makes older saved names fail to parse.
         */
        public String getKey() {
            return toString();
        }

        public abstract void onRestore(GameLevel value);

        public abstract void setDuration(int i, GameLevel value);

        public abstract void tick(GameLevel value);

        public abstract void upgrade(GameLevel value);
    }

    /**
     * Lane arrays are sized width / cellWidth before any fill, and allocateBuffers and
     * allocateCells run before the SpriteBatch arrays (activeFlags, factors, inverseFactors) are
     * filled.
     */
    public GameLevel(int width, int height, GameWorld game) {
        super(width, height, game);
        this.game = game;
        this.audio = game.sceneRenderer;
        this.hud = game.textRenderer;
        this.player = game.obstacles;
        // laneX holds each lane's quad width in pixels and laneY its height, as draw uses them.
        this.laneX = new int[(width / this.cellWidth)];
        this.laneY = new int[(width / this.cellWidth)];
        this.normX = new float[(width / this.cellWidth)];
        this.normY = new float[(width / this.cellWidth)];
        this.laneWidths = new float[(width / this.cellWidth)];
        this.pendingPowerups = new Powerup[5];
        this.powerupTimers.put(Powerup.SlowDown, 0);
        this.powerupTimers.put(Powerup.Magnet, 0);
        this.powerupTimers.put(Powerup.Multiplier, 0);
        this.powerupTimers.put(Powerup.Smash, 0);
        this.activePowerups = new Powerup[4];
        this.durations = new int[4];
        Arrays.fill(this.durations, 60);
        this.hitFlags = new boolean[(width / this.cellWidth)];
        this.powerupSlots = new Powerup[(width / this.cellWidth)];
        this.activeFlags3 = new boolean[4];
        allocateBuffers();
        allocateCells();
        setSpriteCount(0);
        setFactor(1, this.scaleX);
        setPhase(0);
        Arrays.fill(this.activeFlags, false);
        Arrays.fill(this.laneWidths, (float) this.defaultWidth);
        Arrays.fill(this.laneX, game.horizontalMargin);
        // Lane height starts as a fixed fraction of the view height, truncated to int.
        Arrays.fill(this.laneY, (int) (((double) game.viewHeight) * 0.0718344155844156d));
        Arrays.fill(this.factors, 0.5f);
        Arrays.fill(this.inverseFactors, 2.0f);
        // normX and normY hold lane size relative to the view. For example, laneY 72 on viewHeight
        // 1000 gives 0.072, which updateLaneY later shrinks and rescales.
        Arrays.fill(this.normY, ((float) this.laneY[0]) / ((float) game.viewHeight));
        Arrays.fill(this.normX, ((float) this.laneX[0]) / ((float) game.viewWidth));
        this.initialLaneX = this.laneX[0];
        this.initialLaneY = this.laneY[0];
        // Caps how many powerups the level allows.
        this.spawnLimit = 5;
        this.magnetDuration = 30;
        this.smashDuration = 30;
        this.slowDownDuration = 30;
        this.multiplierDuration = 30;
    }

    /**
     * Sets firstFlag to 2 before listing the powerup; refillMultiplier, which calls this, then
     * overwrites that flag with secondFlag.
     */
    void activateMultiplier() {
        this.player.firstFlag = 2;
        this.game.mainMenu.highlight();
        activatePowerup(Powerup.Multiplier);
    }

    /**
     * The timer is refreshed on every call, but applyMagnet lists Magnet only if it is not already
     * active.
     */
    public void activateMagnet() {
        this.powerupTimers.put(Powerup.Magnet, this.magnetDuration);
        applyMagnet();
    }

    /**
     * Applies the shield effects first, then resets the shield controller's score and copies its
     * speed into cellIndex[0]. It also plays the shield sound. No timer is set because Shield has
     * none.
     */
    void activateShield() {
        applyShield();
        this.shieldController.score = 0;
        PlayerState playerState = this.shieldController;
        int[] fArr = playerState.cellIndex;
        fArr[0] = playerState.speed;
        SoundPlayer soundPlayer = this.hud;
        soundPlayer.playSound(soundPlayer.shieldSound);
    }

    public void activateSlowDown() {
        this.powerupTimers.put(Powerup.SlowDown, this.slowDownDuration);
        applySlowDown();
    }

    void applySlowDown() {
        // Doubling happens only when SlowDown is newly listed, so activating it again while it runs
        // refreshes the timer without slowing twice, and with all four slots taken nothing slows.
        // For example, slowFactor 1 becomes 2, and speedScale and invScale become 0.5.
        // tickSlowDown halves it back on expiry.
        if (activatePowerup(Powerup.SlowDown) == 0) {
            // game.trailEffects carries the scale that slow-down doubles and tickSlowDown halves.
            SquashLevel squad = this.game.trailEffects;
            float f = squad.scaleX * 2.0f;
            squad.scaleX = f;
            squad.inverseScale = 1.0f / f;
            squad.invScale = 1.0f / f;
            squad.cellScale = 0.0625f;
        }
    }

    void activateSmash() {
        this.powerupTimers.put(Powerup.Smash, this.smashDuration);
        applySmash();
    }

    /**
     * Shows the spawner's first sprite and enables the smash controller before listing Smash.
     * tickSmash turns collected off again on expiry.
     */
    void applySmash() {
        this.game.spawner.visible[0] = true;
        this.smashController.collected = true;
        activatePowerup(Powerup.Smash);
    }

    /**
     * Wires in the controllers that the lane and tick methods call. Note that spawner is the same
     * game.monsters object whose sprites removePowerup shifts.
     */
    void bindControllers() {
        GameWorld game2 = this.game;
        this.spawner = game2.monsters;
        this.shieldController = game2.settingsPanel;
        this.smashController = game2.spawner;
    }

    /**
     * Makes the dialogue sprite visible, lists Magnet, then activates the dialogues; tickMagnet
     * undoes the last step on expiry.
     */
    public void applyMagnet() {
        this.game.dialogues.visible[0] = true;
        activatePowerup(Powerup.Magnet);
        this.game.dialogues.setActive(true);
    }

    /**
     * Starts the shield with 20 shieldTicks and audio scale 1.0, marks the controller as moving
     * and refreshes it before listing Shield.
     */
    void applyShield() {
        PlayerState playerState = this.game.settingsPanel;
        playerState.visible[0] = true;
        playerState.shieldTicks = 20;
        this.audio.setScale(1.0f);
        this.shieldController.moving = true;
        this.game.settingsPanel.refresh();
        activatePowerup(Powerup.Shield);
    }

    /**
     * positionData stores x,y pairs, so lane * 2 is the x entry. The x moves by half the width
     * change to keep the sprite centred; for example, a saved width of 60 and a new laneX of 40
     * add 10. saveLaneHeight must run before laneX changes.
     */
    public void adjustPositionX(int lane) {
        int[] iArr = this.positionData;
        int i = lane * 2;
        iArr[i] = iArr[i] + ((this.lastLaneHeight - this.laneX[lane]) / 2);
    }

    /**
     * Finds the first slot holding the powerup, lowers both counts once, then shifts every later
     * slot left by one and clears the last. For example, [Magnet, Smash, SlowDown, null] minus
     * Smash becomes [Magnet, SlowDown, null, null], with monsters.sprites shifted the same way. If
     * the powerup is not listed, nothing changes.
     */
    public void removePowerup(Powerup powerup) {
        int hitCount = 0;
        for (int i = 0; i < this.activePowerups.length; i++) {
            if (this.activePowerups[i] == powerup || hitCount != 0) {
                if (hitCount == 0) {
                    this.activePowerupCount--;
                    this.game.monsters.spriteCount2--;
                    hitCount = 1;
                }
                int next = i + 1;
                if (next >= this.activePowerups.length) {
                    this.activePowerups[i] = null;
                    this.game.monsters.sprites[i] = null;
                } else if (this.activePowerups[i] != null) {
                    Powerup[] powerupArr = this.activePowerups;
                    powerupArr[i] = powerupArr[next];
                    SpriteData[] spriteDataArr = this.game.monsters.sprites;
                    spriteDataArr[i] = spriteDataArr[next];
                }
            }
        }
    }

    /**
     * Restores every lane's size, frame number and scale factors to the starting values. It leaves
     * the active slots and timers untouched; clearPowerups empties the slots.
     */
    void resetPowerups() {
        Arrays.fill(this.activeFlags, false);
        Arrays.fill(this.laneWidths, (float) this.defaultWidth);
        Arrays.fill(this.laneX, this.initialLaneX);
        Arrays.fill(this.laneY, this.initialLaneY);
        Arrays.fill(this.factors, 0.5f);
        Arrays.fill(this.inverseFactors, 2.0f);
        Arrays.fill(this.normY, ((float) this.laneY[0]) / ((float) this.game.viewHeight));
        Arrays.fill(this.normX, ((float) this.laneX[0]) / ((float) this.game.viewWidth));
        Arrays.fill(this.hitFlags, false);
        Arrays.fill(this.activeFlags3, false);
        Arrays.fill(this.activeFlags, false);
        this.collectedCount = 0;
    }

    /**
     * Resets one lane to its starting size, but normalises it by the given w and h rather than by
     * the view size.
     */
    public void setLaneBase(int lane, int w, int h) {
        int[] iArr = this.laneX;
        iArr[lane] = this.initialLaneX;
        int[] iArr2 = this.laneY;
        iArr2[lane] = this.initialLaneY;
        this.normX[lane] = ((float) iArr[lane]) / ((float) w);
        this.normY[lane] = ((float) iArr2[lane]) / ((float) h);
    }

    /**
     * Reads back exactly the keys saveState writes, so the two key lists must change together. The
     * saved arrays replace the allocated ones, so the restored lane count comes from the state.
     * Each active powerup is re-listed and re-applied only through applyTo, which resets its slot
     * sprite without rerunning its activate effects. smashController and spawner must already be
     * bound.
     */
    public void restoreState(Bundle state) {
        this.positionData = state.getIntArray("Wg}dxsqlKiplfhuYzdy");
        this.normalizedPos = state.getFloatArray("Wg}dxsqlZ_bfEnvjjht_u^{");
        this.interpolatedPositions = state.getIntArray("Wg}dxsqlT_sjEnvjjht_u^{");
        this.normX = state.getFloatArray("Wg}dxsqlZ_bfYhkln");
        this.normY = state.getFloatArray("Wg}dxsqlZ_bfJdp_ns");
        this.laneX = state.getIntArray("Wg}dxsql_cenj");
        this.laneY = state.getIntArray("Wg}dxsqlP_jajs");
        this.hitFlags = state.getBooleanArray("Wg}dxsqlP[t<gdu;ukrcdmm^");
        this.lastLaneHeight = state.getInt("Wg}dxsql_cenjAh[qtv");
        this.laneWidths = state.getFloatArray("Wg}dxsqlNlbggr");
        this.phase = state.getInt("Wg}dxsqlU[yIpRjjkdt");
        this.spawnLimit = state.getInt("Wg}dxSqLx[xhEghfid");
        this.collectedCount = state.getInt("Wg}dxsqlKoslgm{d NtQdkm_o");
        this.activeFlags = state.getBooleanArray("Wg}dxSqlLlbqcas]");
        this.spriteCount = state.getInt("Wg}dxsqlVonVgq[gJqgu");
        this.smashController.collected = state.getBoolean("PowerupsSmashEnabled");
        this.activePowerupCount = state.getInt("UmsakpP_I]ucxdWg}dxSql");
        this.powerupTimers.put(Powerup.SlowDown, Integer.valueOf(state.getInt("ZduvJmxgdcn_U`}]j")));
        this.powerupTimers.put(Powerup.Magnet, Integer.valueOf(state.getInt("TYmmkrUbu_T[xdk")));
        this.powerupTimers.put(Powerup.Multiplier, Integer.valueOf(state.getInt("Kg{arcQhqhumVht]Y`|ce")));
        this.powerupTimers.put(Powerup.Smash, Integer.valueOf(state.getInt("ZegrnRjfmMbpgc")));
        String[] activePowerupsStr = state.getStringArray("Wg}dxSqM*jfFkr{");
        Powerup[] activatedPowerups = new Powerup[activePowerupsStr.length];
        // Walks only the first activePowerupCount names; the saved array holds null beyond that
        // count.
        for (int i = 0; i < this.activePowerupCount; i++) {
            activatedPowerups[i] = Powerup.valueOf(activePowerupsStr[i]);
            this.activePowerups[i] = activatedPowerups[i];
            this.activePowerups[i].applyTo(this, i);
            this.activePowerups[i].onRestore(this);
        }
        String[] powerupSlotsStr = state.getStringArray("ZhgvtceIwqflWo[qvdRgtm");
        int i2 = 0;
        while (true) {
            Powerup[] powerupArr = this.powerupSlots;
            if (i2 < powerupArr.length) {
                if (powerupSlotsStr[i2] != null) {
                    powerupArr[i2] = Powerup.valueOf(powerupSlotsStr[i2]);
                }
                i2++;
            } else {
                return;
            }
        }
    }

    /**
     * Stores positions, lane sizes, flags, counts, the four timers and powerup names under fixed
     * keys. Powerups are saved by name, with null for empty slots.
     */
    public void saveState(Bundle state) {
        state.putIntArray("Wg}dxsqlKiplfhuYzdy", this.positionData);
        state.putFloatArray("Wg}dxsqlZ_bfEnvjjht_u^{", this.normalizedPos);
        state.putIntArray("Wg}dxsqlT_sjEnvjjht_u^{", this.interpolatedPositions);
        state.putFloatArray("Wg}dxsqlZ_bfYhkln", this.normX);
        state.putFloatArray("Wg}dxsqlZ_bfJdp_ns", this.normY);
        state.putIntArray("Wg}dxsql_cenj", this.laneX);
        state.putIntArray("Wg}dxsqlP_jajs", this.laneY);
        state.putBooleanArray("Wg}dxsqlP[t<gdu;ukrcdmm^", this.hitFlags);
        state.putInt("Wg}dxsql_cenjAh[qtv", this.lastLaneHeight);
        state.putFloatArray("Wg}dxsqlNlbggr", this.laneWidths);
        state.putInt("Wg}dxsqlU[yIpRjjkdt", this.phase);
        state.putInt("Wg}dxSqLx[xhEghfid", this.spawnLimit);
        state.putInt("Wg}dxsqlKoslgm{d NtQdkm_o", this.collectedCount);
        state.putBooleanArray("Wg}dxSqlLlbqcas]", this.activeFlags);
        state.putInt("Wg}dxsqlVonVgq[gJqgu", this.spriteCount);
        state.putBoolean("PowerupsSmashEnabled", this.smashController.collected);
        state.putInt("UmsakpP_I]ucxdWg}dxSql", this.activePowerupCount);
        // The cast and unboxing depend on each timer key having been seeded in the constructor.
        state.putInt("ZduvJmxgdcn_U`}]j", ((Integer) this.powerupTimers.get(Powerup.SlowDown)).intValue());
        state.putInt("TYmmkrUbu_T[xdk", ((Integer) this.powerupTimers.get(Powerup.Magnet)).intValue());
        state.putInt("Kg{arcQhqhumVht]Y`|ce", ((Integer) this.powerupTimers.get(Powerup.Multiplier)).intValue());
        state.putInt("ZegrnRjfmMbpgc", ((Integer) this.powerupTimers.get(Powerup.Smash)).intValue());
        String[] activePowerupsStr = new String[this.activePowerups.length];
        for (int i = 0; i < this.activePowerupCount; i++) {
            activePowerupsStr[i] = this.activePowerups[i].getKey();
        }
        state.putStringArray("Wg}dxSqM*jfFkr{", activePowerupsStr);
        String[] powerupSlotsStr = new String[this.powerupSlots.length];
        int i2 = 0;
        while (true) {
            Powerup[] powerupArr = this.powerupSlots;
            if (i2 < powerupArr.length) {
                if (powerupArr[i2] != null) {
                    powerupSlotsStr[i2] = powerupArr[i2].getKey();
                }
                i2++;
            } else {
                state.putStringArray("ZhgvtceIwqflWo[qvdRgtm", powerupSlotsStr);
                return;
            }
        }
    }

    /**
     * Despite its name, the delegate sets the lane's frame number, not a timer.
     */
    public void applyPowerupToLane(int lane, Powerup powerup) {
        powerup.setDuration(lane, this);
    }

    public void setPhase(int i) {
        this.phase = i;
    }

    /**
     * Sets the lane back to the default frame and copies the same value into the main menu's
     * velocity[0].
     */
    void resetLaneTimer(int lane) {
        float[] fArr = this.laneWidths;
        int i = this.defaultWidth;
        fArr[lane] = (float) i;
        this.game.mainMenu.velocity[0] = (float) i;
    }

    /**
     * Shrinks the lane's relative width by 0.20833333 × f, then converts it to pixels with i. For
     * example, normX 0.5 and f 0.24 give 0.45, so with i = 1000, laneX becomes 450.
     */
    public void updateLaneX(int index, float f, int i) {
        float[] fArr = this.normX;
        fArr[index] = fArr[index] - (0.20833333f * f);
        this.laneX[index] = (int) (fArr[index] * ((float) i));
    }

    /**
     * The same as updateLaneX with factor 0.125. For example, normY 0.5 and f 0.4 give 0.45, so
     * with i = 800, laneY becomes 360.
     */
    public void updateLaneY(int index, float f, int i) {
        float[] fArr = this.normY;
        fArr[index] = fArr[index] - (0.125f * f);
        this.laneY[index] = (int) (fArr[index] * ((float) i));
    }

    /**
     * Lowers the timer by one per call. At zero or below it resets firstFlag to 1, refreshes the
     * menu and removes the powerup. From 30 down it blinks. With duration 50, blinking starts on
     * the 20th call and removal happens on the 50th.
     */
    public void tickMultiplier() {
        HashMap<Powerup, Integer> hashMap = this.powerupTimers;
        Powerup powerup = Powerup.Multiplier;
        hashMap.put(powerup, Integer.valueOf(((Integer) hashMap.get(powerup)).intValue() - 1));
        if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 0) {
            this.player.firstFlag = 1;
            this.game.mainMenu.refresh();
            removePowerup(powerup);
        } else if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 30) {
            this.game.mainMenu.blink();
        }
    }

    public void tickMagnet() {
        HashMap<Powerup, Integer> hashMap = this.powerupTimers;
        Powerup powerup = Powerup.Magnet;
        hashMap.put(powerup, Integer.valueOf(((Integer) hashMap.get(powerup)).intValue() - 1));
        if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 0) {
            this.game.dialogues.refresh();
            this.game.dialogues.setActive(false);
            removePowerup(powerup);
        } else if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 30) {
            this.game.dialogues.blink();
        }
    }

    /**
     * On expiry it reverses applySlowDown: cellScale goes back from 0.0625 to 0.125 and scaleX is
     * halved, with both inverse scales recomputed. For example, 2 becomes 1.
     */
    public void tickSlowDown() {
        HashMap<Powerup, Integer> hashMap = this.powerupTimers;
        Powerup powerup = Powerup.SlowDown;
        hashMap.put(powerup, Integer.valueOf(((Integer) hashMap.get(powerup)).intValue() - 1));
        if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 0) {
            SquashLevel squad = this.game.trailEffects;
            squad.cellScale = 0.125f;
            GameWorld game2 = this.game;
            SquashLevel squad2 = game2.trailEffects;
            float f = squad2.scaleX / 2.0f;
            squad2.scaleX = f;
            squad2.inverseScale = 1.0f / f;
            squad2.invScale = 1.0f / f;
            game2.pauseMenu.refresh();
            removePowerup(powerup);
        } else if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 30) {
            this.game.pauseMenu.blink();
        }
    }

    /**
     * Expiry turns off the collected flag that applySmash set.
     */
    public void tickSmash() {
        HashMap<Powerup, Integer> hashMap = this.powerupTimers;
        Powerup powerup = Powerup.Smash;
        hashMap.put(powerup, Integer.valueOf(((Integer) hashMap.get(powerup)).intValue() - 1));
        if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 0) {
            this.smashController.collected = false;
            removePowerup(powerup);
        } else if (((Integer) this.powerupTimers.get(powerup)).intValue() <= 30) {
            this.game.spawner.blink();
        }
    }

    /**
     * Called by Shield.upgrade; moves the shield controller to its next mode and then derives its
     * speed from that mode.
     */
    public void tickShield() {
        this.shieldController.nextMode();
        this.shieldController.updateSpeedFromMode();
    }

    /**
     * Index is a positionData entry, and index / 2 gives its lane. For example, index 5 reads
     * positionData[5] plus laneY[2].
     */
    @Override
    public int getBottom(int index) {
        return this.positionData[index] + this.laneY[index / 2];
    }

    void spawnAt(int index) {
        this.spawner.setGridSprite(index);
    }

    /**
     * The first powerup also moves phase from 0 to 1. The powerup takes the first null entry, and
     * a full queue leaves it out without any signal.
     */
    public void addPowerup(Powerup powerup) {
        if (this.phase == 0) {
            this.phase = 1;
        }
        int i = 0;
        while (true) {
            Powerup[] powerupArr = this.pendingPowerups;
            if (i < powerupArr.length) {
                if (powerupArr[i] == null) {
                    powerupArr[i] = powerup;
                    this.activeCount++;
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Sets the glow sprite for the slot and advances the shield controller.
     */
    void shieldLane(int index) {
        this.spawner.setGlowSprite(index);
        this.shieldController.advance();
    }

    void slowLane(int index) {
        this.spawner.setPaddleSprite(index);
    }

    void smashLane(int index) {
        this.spawner.setBallSprite(index);
        this.smashController.refresh();
    }

    /**
     * Returns 0 when p takes the first empty slot (applyTo and the count update happen only then),
     * 1 when p is already listed, and -1 when all four slots hold other powerups. The search stops
     * at the first null, so it relies on removePowerup keeping the slots packed.
     */
    public int activatePowerup(Powerup p) {
        int i = 0;
        while (true) {
            Powerup[] powerupArr = this.activePowerups;
            if (i >= powerupArr.length) {
                return -1;
            }
            if (powerupArr[i] == null) {
                powerupArr[i] = p;
                p.applyTo(this, i);
                this.activePowerupCount++;
                return 0;
            } else if (powerupArr[i] == p) {
                return 1;
            } else {
                i++;
            }
        }
    }

    void magnetLane(int index) {
        this.spawner.setWallSprite(index);
    }

    /**
     * Records the lane's current width for a later adjustPositionX.
     */
    public void saveLaneHeight(int index) {
        this.lastLaneHeight = this.laneX[index];
    }

    /**
     * Empties the four slots and zeroes both counters. Timers and monsters sprites are left as
     * they are.
     */
    public void clearPowerups() {
        int i = 0;
        while (true) {
            Powerup[] powerupArr = this.activePowerups;
            if (i >= powerupArr.length) {
                this.activePowerupCount = 0;
                this.collectedCount = 0;
                return;
            }
            powerupArr[i] = null;
            i++;
        }
    }

    /**
     * Builds one quad of two triangles per active sprite in vertexData, each vertex five floats
     * (x, y, z, u, v). It then draws them in one call. count starts as the number of sprites to
     * walk and drops by one for each inactive sprite, so glDrawArrays draws count × 6 vertices,
     * matching the quads written.
     */
    public void draw(float[] viewMatrix, int count) {
        this.vertexCursor = 0;
        this.pairIndex = 0;
        this.itemCount = count;
        this.spriteIndex = 0;
        while (true) {
            int spriteIndex = this.spriteIndex;
            if (spriteIndex >= this.itemCount) {
                break;
            }
            float[] fArr = this.laneWidths;
            float f = fArr[spriteIndex];
            float f2 = fArr[spriteIndex];
            int gridColumns = this.gridColumns;
            float f3 = super.cellWidth;
            // Texture coordinates of the sprite's frame, taken from its column and row in the atlas
            float f4 = (f - ((int) (f2 / ((float) gridColumns))) * gridColumns) * f3;
            this.leftX = f4;
            float f5 = f3 + f4;
            this.rightX = f5;
            float[] fArr2 = this.frameRows;
            fArr2[spriteIndex] = (int) (fArr[spriteIndex] / ((float) gridColumns));
            float f6 = ((float) fArr2[spriteIndex]) / ((float) this.gridRows);
            this.bottomY = f6;
            float f7 = super.cellHeight + f6;
            this.topY = f7;
            if (this.activeFlags[spriteIndex]) {
                // Screen x runs from -aspectRatio, and y runs downward from 1.0. Quad width and
                // height come from the lane's laneX and laneY, scaled by the renderer's pixel
                // factors.
                float x = (-GameRenderer.aspectRatio) + (((float) this.interpolatedPositions[this.pairIndex]) * GameRenderer.pixelScaleX);
                this.quadLeft = x;
                float y = 1.0f - (((float) this.interpolatedPositions[this.pairIndex + 1]) * GameRenderer.pixelScaleY);
                this.quadTop = y;
                float width = (((float) this.laneX[spriteIndex]) * GameRenderer.pixelScaleX) + x;
                this.quadRight = width;
                float height = y - (((float) this.laneY[spriteIndex]) * GameRenderer.pixelScaleY);
                this.quadBottom = height;
                int i2 = this.vertexCursor;
                this.vertexData[i2] = x;
                this.vertexData[i2 + 1] = y;
                this.vertexData[i2 + 2] = 0.0f;
                this.vertexData[i2 + 3] = f4;
                this.vertexData[i2 + 4] = f6;
                this.vertexData[i2 + 5] = width;
                this.vertexData[i2 + 6] = y;
                this.vertexData[i2 + 7] = 0.0f;
                this.vertexData[i2 + 8] = f5;
                this.vertexData[i2 + 9] = f6;
                this.vertexData[i2 + 10] = x;
                this.vertexData[i2 + 11] = height;
                this.vertexData[i2 + 12] = 0.0f;
                this.vertexData[i2 + 13] = f4;
                this.vertexData[i2 + 14] = f7;
                this.vertexData[i2 + 15] = width;
                this.vertexData[i2 + 16] = y;
                this.vertexData[i2 + 17] = 0.0f;
                this.vertexData[i2 + 18] = f5;
                this.vertexData[i2 + 19] = f6;
                this.vertexData[i2 + 20] = x;
                this.vertexData[i2 + 21] = height;
                this.vertexData[i2 + 22] = 0.0f;
                this.vertexData[i2 + 23] = f4;
                this.vertexData[i2 + 24] = f7;
                this.vertexData[i2 + 25] = width;
                this.vertexData[i2 + 26] = height;
                this.vertexData[i2 + 27] = 0.0f;
                this.vertexData[i2 + 28] = f5;
                this.vertexData[i2 + 29] = f7;
                // Each quad adds 30 floats: six vertices of five floats, with the shared corners
                // written twice.
                this.vertexCursor = i2 + 30;
            } else {
                count--;
            }
            // pairIndex advances for every sprite, active or not, so interpolatedPositions stays
            // aligned with the sprite index.
            this.pairIndex += 2;
            int spriteIndex2 = this.spriteIndex + 1;
            this.spriteIndex = spriteIndex2;
        }
        // The whole vertexData array is copied, but only the vertices counted above are drawn.
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        // 3553 is GL_TEXTURE_2D. The bound id is recorded in GameRenderer.gridSizeX.
        GLES20.glBindTexture(3553, this.textureId);
        if (GameRenderer.gridSizeX != this.textureId) {
            GLES20.glBindTexture(3553, this.textureId);
        }
        GameRenderer.gridSizeX = this.textureId;
        GLES20.glUseProgram(this.shaderProgram);
        Matrix.multiplyMM(this.mvpMatrix, 0, viewMatrix, 0, this.modelMatrix, 0);
        this.mvpLocation = GLES20.glGetUniformLocation(this.shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
        this.vertexBuffer.position(0);
        // Position uses three floats at a stride of 20 bytes (five floats). Setting the position
        // to 3 makes the texture coordinates start after x, y, z.
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, (Buffer) this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 20, (Buffer) this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        // Enables blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA for premultiplied-alpha
        // textures, then disables it after the draw.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glDrawArrays(4, 0, count * 6);
        GLES20.glDisable(3042);
    }

    public int getLaneY(int index) {
        return this.laneY[index];
    }

    public int getPhase() {
        return this.phase;
    }

    public int getLaneX(int index) {
        return this.laneX[index];
    }

    /**
     * Sets the timer before activating. After activateMultiplier sets firstFlag to 2, the last
     * line replaces it with secondFlag.
     */
    void refillMultiplier() {
        this.powerupTimers.put(Powerup.Multiplier, this.multiplierDuration);
        activateMultiplier();
        GameState gameState = this.player;
        gameState.firstFlag = gameState.secondFlag;
    }
}
