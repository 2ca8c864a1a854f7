/*
 * Keeps a column of power-up entries (PowerUpManager objects) for a selection panel, lays out each
 * entry's parts in pixels, scrolls them and turns them into textured quads for OpenGL ES 2.0.
 * Layout calls (insertBob, replaceBob, layoutFromLeft/Right, offsetBobsY) write pixel values into
 * each entry's positions array. syncQFromP copies those into screen-height fractions in scales,
 * and advanceBobs/moveBobs scroll the fractions and round them back into positions.
 * copyPositionsToTarget snapshots positions into rowOffsets, smoothPositions blends snapshot and
 * current values into colOffsets, and drawAll reads only colOffsets. pickBob chooses selectedBob,
 * which applyPendingAction then upgrades or activates.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Holds a row of selectable power-up bobs: lays out their parts, scrolls them,
 * handles touches on them and draws them.
 */
public class BobRowLayer extends SpriteBatch{

    /**
     * The entries in row order; replaceBob swaps in a longer array rather than growing this one,
     * and every loop here expects all slots to be non-null.
     */
    volatile PowerUpManager[] bobs;
    volatile PowerUpManager[] tempBobs;
    /**
     * Set by pickBob to the last entry it visited; applyPendingAction, applyMultiplierEffect,
     * isSmashActive and isMagnetActive all dereference it, so pickBob must have run first.
     */
    protected PowerUpManager selectedBob;
    GameRenderer renderer;
    GameWorld gameContext;
    /**
     * Starting y for each of the ten slots, built by initRow and read by insertBob; a slot index
     * of 10 or more would go past its end.
     */
    int[] rowStartX;
    /**
     * Scroll limits taken from the hud sprite in refreshPose2: top is hud y plus its height,
     * bottom is hud positionData[3] minus its height.
     */
    int hudBottomY;
    int hudTopY;
    /**
     * Its initialCount is raised by 10 on each SmashScore upgrade and then handed to
     * scoreDrawer.applyDifficulty.
     */
    EnemyGroup scoreBoard;
    StripRenderer scoreDrawer;
    QuadBatchRenderer hudLayout;
    private float baseScale2 = 0.75f;
    /**
     * Equals 1 / 0.75, about 1.333; field initializers run in textual order, so baseScale2 is
     * already set when this is computed.
     */
    float inverseScale = 1f / baseScale2;
    /**
     * passIndex selects the sheetIds entry for each draw pass; vertexCount collects the vertex
     * total for the fourth pass and is reset to 0 after drawing.
     */
    int passIndex, vertexCount;
    // 1 / scrollOffset, refreshed by updateSpeed.
    float invSpeedScale;
    // Texture ids of the four draw passes in drawAll, filled by GameWorld.initGraphics.
    int[] sheetIds = new int[4];
    /**
     * Fixed references to the base entries; applyPendingAction reads their spacing to put the
     * matching upgrade entry straight after them.
     */
    PowerUpManager smashBob, multiplierBob, magnetBob;
    /**
     * Copied from the selected field of each entry that pickBob visits, so after a miss it holds
     * the last entry's value.
     */
    int hitIndex;

    /**
     * @param targetDimension passed on to the sprite batch
     * @param spacing number of bob slots
     * @param renderer the GameRenderer instance
     * @param gameContext the GameWorld containing this layer
     */
    public BobRowLayer(int targetDimension, int spacing, GameRenderer renderer, GameWorld gameContext) {
        // The layer is built with a sprite count of 1 in the base batch; the real quad count comes
        // from the bob array in drawAll.
        super(targetDimension, 1, gameContext);
        this.renderer = renderer;
        this.gameContext = gameContext;
        multiplierBob = gameContext.multiplierPowerUp;
        smashBob = gameContext.smashPowerUp;
        magnetBob = gameContext.magnetPowerUp;
        // hudLayout has to be assigned before initRow, which reads the hud's sprite height for the
        // first slot.
        hudLayout = gameContext.hud;
        scoreBoard = gameContext.birds;
        scoreDrawer = gameContext.pickups;
        // Both arrays start with null slots; insertBob fills bobs, and tempBobs is replaced by
        // replaceBob each time it runs.
        bobs = new PowerUpManager[spacing];
        tempBobs = new PowerUpManager[spacing];
        // initRow runs before the cell and buffer allocation and uses spriteWidth from the base
        // batch to center the layer horizontally.
        initRow();
        allocateCells();
        allocateBuffers();
        spriteCount = 1;
        setSpriteSize(gameContext.viewWidth, gameContext.viewHeight);
    }

    // Positions the extra parts (indices 14 and up) that depend on the bob's level
    private synchronized void layoutParts(int index) {
        // Level picks how many extra parts (7 up to 10) sit along the bottom of part 0, each
        // stored as an x,y pair at positions[14 + 2 * (part - 7)]. Other levels set nothing.
        switch (bobs[index].level) {
            case 1:
                // Part 7 is centered on part 0: with x0 = 100, width0 = 80 and width7 = 20 it
                // starts at 100 + 40 - 10 = 130; with y0 = 200, height0 = 80 and height7 = 30 its
                // y is 200 + 80 - 20 = 260.
                bobs[index].positions[14] = bobs[index].positions[0] +
                        (bobs[index].drawWidths[0] / 2 - bobs[index].drawWidths[7] / 2);
                bobs[index].positions[15] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[7] / 1.5f));
                break;
            case 2:
                // Part 8 sits a quarter of its width right of center and part 7 goes 1.5 of part
                // 8's widths to its left: with x0 = 100, width0 = 80 and width8 = 20 that is 145
                // and 115.
                bobs[index].positions[16] = (int) (bobs[index].positions[0] +
                        (bobs[index].drawWidths[0] / 2 + bobs[index].drawWidths[8] * .25f));
                bobs[index].positions[17] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[8] / 1.5f));
                bobs[index].positions[14] =
                        (int) (bobs[index].positions[16] - bobs[index].drawWidths[8] * 1.5f);
                bobs[index].positions[15] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[7] / 1.5f));
                break;
            case 3:
                bobs[index].positions[16] = bobs[index].positions[0] +
                        (bobs[index].drawWidths[0] / 2 - bobs[index].drawWidths[8] / 2);
                bobs[index].positions[17] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[8] / 1.5f));
                // Part 8 is centered and parts 7 and 9 sit 1.25 widths to its left and right, so
                // three parts are spread evenly around the middle of part 0.
                bobs[index].positions[14] = (int) (bobs[index].positions[16] -
                                bobs[index].drawWidths[8] * 1.25f);
                bobs[index].positions[15] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[7] / 1.5f));
                bobs[index].positions[18] =
                        (int) (bobs[index].positions[16] + bobs[index].drawWidths[9] * 1.25f);
                bobs[index].positions[19] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[9] / 1.5f));
                break;
            case 4:
                // Part 8 starts a full width left of center so that four parts, each 1.25 widths
                // from its neighbour, stay roughly centered under part 0.
                bobs[index].positions[16] = bobs[index].positions[0] +
                        (bobs[index].drawWidths[0] / 2 - bobs[index].drawWidths[8]);
                bobs[index].positions[17] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[8] / 1.5f));
                bobs[index].positions[14] = (int) (bobs[index].positions[16] -
                                bobs[index].drawWidths[8] * 1.25f);
                bobs[index].positions[15] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[7] / 1.5f));
                bobs[index].positions[18] =
                        (int) (bobs[index].positions[16] + bobs[index].drawWidths[9] * 1.25f);
                bobs[index].positions[19] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[9] / 1.5f));
                bobs[index].positions[20] =
                        (int) (bobs[index].positions[18] +bobs[index].drawWidths[10] * 1.25f);
                bobs[index].positions[21] =
                        (int) (bobs[index].positions[1] +
                                (bobs[index].drawHeights[0] - bobs[index].drawHeights[10] / 1.5f));
                break;
            default:
        }
    }

    /**
     * Moves only the y entries (odd indices) of parts 0 to 6 and of as many extra parts as the
     * level says; x values and scales are left alone, so syncQFromP is needed before the next
     * advanceBobs or moveBobs or this shift is overwritten.
     */
    public synchronized void offsetBobsY(float offset) {
        for (int i = 0; i < bobs.length; i++) {
            bobs[i].positions[1] += offset;
            bobs[i].positions[3] += offset;
            bobs[i].positions[5] += offset;
            bobs[i].positions[7] += offset;
            bobs[i].positions[9] += offset;
            bobs[i].positions[11] += offset;
            bobs[i].positions[13] += offset;
            // Extra-part y entries sit at 15, 17, 19 and 21, one per level.
            for (int k = 0; k < bobs[i].level; k++)     bobs[i].positions[15 + k * 2] += offset;
        }
    }

    /**
     * Scrolls by adding invSpeedScale, scaled by gameContext.getScaleX(), to each y fraction in
     * scales and then rebuilding the pixel y by rounding fraction × screenHeight; scales is the
     * source of truth here, so any direct change to positions must first be copied back by
     * syncQFromP.
     */
    public synchronized void advanceBobs() {
        for (int i = 0; i < bobs.length; i++) {
            bobs[i].scales[1] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[3] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[5] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[7] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[9] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[11] += invSpeedScale * gameContext.getScaleX();
            bobs[i].scales[13] += invSpeedScale * gameContext.getScaleX();
            // Rounding back from the fraction keeps every part of an entry in step; for example a
            // fraction of 0.25 on a 1200 pixel screen gives y = 300.
            bobs[i].positions[1] = Math.round(bobs[i].scales[1] * gameContext.screenHeight);
            bobs[i].positions[3] = Math.round(bobs[i].scales[3] * gameContext.screenHeight);
            bobs[i].positions[5] = Math.round(bobs[i].scales[5] * gameContext.screenHeight);
            bobs[i].positions[7] = Math.round(bobs[i].scales[7] * gameContext.screenHeight);
            bobs[i].positions[9] = Math.round(bobs[i].scales[9] * gameContext.screenHeight);
            bobs[i].positions[11] = Math.round(bobs[i].scales[11] * gameContext.screenHeight);
            bobs[i].positions[13] = Math.round(bobs[i].scales[13] * gameContext.screenHeight);
            for (int k = 0; k < bobs[i].level; k++) {
                bobs[i].scales[15 + k * 2] += invSpeedScale * gameContext.getScaleX();
                bobs[i].positions[15 + k * 2] = Math.round(bobs[i].scales[15 + k * 2] * gameContext.screenHeight);
            }
        }
    }

    public synchronized void applyPendingAction() {
        // With no active coins the power-up frequency entry gets its layout reset before the
        // selection is handled.
        if (gameContext.coins.activeCount == 0) {
            gameContext.powerUpFrequencyPowerUp.resetLayout();
        }
        // an already taken power-up gets upgraded
        if (selectedBob.lastLevel > 0) {
            // Upgrade path: advance a step, apply the effect for this upgrade type, and stop
            // without registering a new power-up.
            selectedBob.advanceStep();
            switch (selectedBob.type) {
                case MagnetDistance:
                    gameContext.dialogues.changeZoom();
                    break;
                case MultiplierType:
                    gameContext.obstacles.secondFlag++;
                    applyMultiplierEffect();
                    break;
                case SmashScore:
                    // Each SmashScore upgrade adds 10 to the start count, for example 20 to 30,
                    // and pushes the new value to the pickup drawer.
                    scoreBoard.initialCount += 10;
                    scoreDrawer.applyDifficulty(scoreBoard.initialCount);
                    break;
                case PowerUpFrequency:
                    // The spawn limit steps 5, 7, 9, 11, switching coins to phase 2 on the last
                    // step; any other value is left as it is.
                    if (gameContext.coins.spawnLimit == 5) {
                        gameContext.coins.spawnLimit = 7;
                    } else if (gameContext.coins.spawnLimit == 7) {
                        gameContext.coins.spawnLimit = 9;
                    } else if (gameContext.coins.spawnLimit == 9) {
                        gameContext.coins.spawnLimit = 11;
                        gameContext.coins.phase = 2;
                    }
                    break;
                default:
                    // Other types are mapped to a GameLevel.Powerup constant by name; Enum.valueOf
                    // throws IllegalArgumentException when no constant has that name.
                    GameLevel.Powerup.valueOf(selectedBob.type.toString()).upgrade(gameContext.coins);
            }
            // Once the steps taken reach the entry's level, it goes back to its phase-one setup.
            if (selectedBob.stepCount >= selectedBob.level)
                selectedBob.setupPhaseOne();
            return;
        }
        else if (selectedBob.level > 0) { selectedBob.setupPhaseTwo(); }
        else if (selectedBob.level == 0) { selectedBob.setupPhaseOne();}
        // First pick of a power-up: it was just set up for phase two (level above 0) or phase one
        // (level 0), and is now registered with the coins by its name.
        gameContext.coins.addPowerup(GameLevel.Powerup.valueOf(selectedBob.type.toString()));
        // Taking Magnet, Multiplier or Smash inserts its upgrade entry right after the base entry,
        // which shifts every later entry down one slot.
        switch (selectedBob.type) {
            case Magnet:
                replaceBob(gameContext.magnetDistancePowerUp, magnetBob.spacing + 1);
                gameContext.dialogues.updateDetectRange();
                break;
            case Multiplier:
                replaceBob(gameContext.multiplierTypePowerUp, multiplierBob.spacing + 1);
                break;
            case Smash:
                replaceBob(gameContext.smashScorePowerUp, smashBob.spacing + 1);
                break;
            default:
        }
    }

    /**
     * Not synchronized itself; the locking happens inside layoutFromLeft.
     */
    void resetLayoutFromLeft(int bottom) {
        layoutFromLeft(bottom);
    }

    void resetLayoutFromRight(int bottom) {
        layoutFromRight(bottom);
    }

    /**
     * Stacks the entries along y starting with the first one at bottom; only y entries (odd
     * indices) are written, and each later entry is placed 1.5 times its own part-0 height after
     * the previous one.
     */
    public synchronized void layoutFromLeft(int bottom) {
        // Parts 1 and 2 are lifted from the bottom of part 0 by 1.3 and 1.2 of their own heights;
        // parts 3 and 4 sit 15% of the vertical margin below the entry's top.
        bobs[0].positions[1] = bottom;
        bobs[0].positions[3] = (int) (bobs[0].positions[1] +
                bobs[0].drawHeights[0] - bobs[0].drawHeights[1] * 1.3f);
        bobs[0].positions[5] = (int) (bobs[0].positions[1] +
                bobs[0].drawHeights[0] - bobs[0].drawHeights[2] * 1.2f);
        bobs[0].positions[7] = (int) (bobs[0].positions[1] +
                gameContext.verticalMargin * .15f);
        bobs[0].positions[9] = (int) (bobs[0].positions[1] +
                gameContext.verticalMargin * .15f);
        // Part 5's y is offset by maxStep plus half of minStep and then moved up by half its
        // height, which centers it on that point.
        bobs[0].positions[11] = bobs[0].positions[1] + bobs[0].maxStep + bobs[0].minStep / 2
                - bobs[0].drawHeights[5] / 2;
        bobs[0].positions[13] = bobs[0].positions[9];
        // Higher levels fall through to fill the lower extra parts too; case 2 sets part 7 itself
        // before break, so the result matches the loop below.
        switch (bobs[0].level) {
            case 4:
                bobs[0].positions[21] =
                        (int) (bobs[0].positions[1] +
                                (bobs[0].drawHeights[0] - bobs[0].drawHeights[10] / 1.5f));
            case 3:
                bobs[0].positions[19] =
                        (int) (bobs[0].positions[1] +
                                (bobs[0].drawHeights[0] - bobs[0].drawHeights[9] / 1.5f));
            case 2:
                bobs[0].positions[17] =
                        (int) (bobs[0].positions[1] +
                                (bobs[0].drawHeights[0] - bobs[0].drawHeights[8] / 1.5f));
                bobs[0].positions[15] =
                        (int) (bobs[0].positions[1] +
                                (bobs[0].drawHeights[0] - bobs[0].drawHeights[7] / 1.5f));
                break;
            case 1:
                bobs[0].positions[15] =
                        (int) (bobs[0].positions[1] +
                                (bobs[0].drawHeights[0] - bobs[0].drawHeights[7] / 1.5f));
            default:
        }
        for (int i = 1; i < bobs.length; i++) {
            // Example: previous y = 100 and this entry's part-0 height = 80 gives y = 220, leaving
            // a 40 pixel gap between the entries.
            bobs[i].positions[1] = (int) (bobs[i - 1].positions[1] +
                    bobs[i].drawHeights[0] * 1.5f);
            bobs[i].positions[3] = (int) (bobs[i].positions[1] +
                    bobs[i].drawHeights[0] - bobs[i].drawHeights[1] * 1.3f);
            bobs[i].positions[5] = (int) (bobs[i].positions[1] +
                    bobs[i].drawHeights[0] - bobs[i].drawHeights[2] * 1.2f);
            bobs[i].positions[7] = (int) (bobs[i].positions[1] +
                    gameContext.verticalMargin * .15f);
            bobs[i].positions[9] = (int) (bobs[i].positions[1] +
                    gameContext.verticalMargin * .15f);
            bobs[i].positions[11] = bobs[i].positions[1] + bobs[i].maxStep + bobs[i].minStep / 2
                    - bobs[i].drawHeights[5] / 2;
            bobs[i].positions[13] = bobs[i].positions[9];
            // higher levels fall through to also place the lower level parts
            switch (bobs[i].level) {
                case 4:
                    bobs[i].positions[21] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[10] / 1.5f));
                case 3:
                    bobs[i].positions[19] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[9] / 1.5f));
                case 2:
                    bobs[i].positions[17] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[8] / 1.5f));
                case 1:
                    bobs[i].positions[15] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[7] / 1.5f));
                default:
            }
        }
    }

    public synchronized void layoutFromRight(int bottom) {
        // Mirror of layoutFromLeft: the last entry is anchored at bottom and each earlier one is
        // placed 1.5 of its own part-0 height before the entry after it.
        bobs[bobs.length - 1].positions[1] = bottom;
        bobs[bobs.length - 1].positions[3] = (int) (bobs[bobs.length - 1].positions[1] +
                bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[1] * 1.3f);
        bobs[bobs.length - 1].positions[5] = (int) (bobs[bobs.length - 1].positions[1] +
                bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[2] * 1.2f);
        bobs[bobs.length - 1].positions[7] = (int) (bobs[bobs.length - 1].positions[1] +
                gameContext.verticalMargin * .15f);
        bobs[bobs.length - 1].positions[9] = (int) (bobs[bobs.length - 1].positions[1] +
                gameContext.verticalMargin * .15f);
        bobs[bobs.length - 1].positions[11] = (int) (bobs[bobs.length - 1].positions[1] +
                gameContext.verticalMargin * .9f);
        bobs[bobs.length - 1].positions[11] =
                bobs[bobs.length - 1].positions[1] + bobs[bobs.length - 1].maxStep +
                        bobs[bobs.length - 1].minStep / 2 - bobs[bobs.length - 1].drawHeights[5] / 2;
        bobs[bobs.length - 1].positions[13] = bobs[bobs.length - 1].positions[9];

        switch (bobs[bobs.length - 1].level) {
            case 4:
                bobs[bobs.length - 1].positions[21] =
                        (int) (bobs[bobs.length - 1].positions[1] +
                                (bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[10] / 1.5f));
            case 3:
                bobs[bobs.length - 1].positions[19] =
                        (int) (bobs[bobs.length - 1].positions[1] +
                                (bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[9] / 1.5f));
            case 2:
                bobs[bobs.length - 1].positions[17] =
                        (int) (bobs[bobs.length - 1].positions[1] +
                                (bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[8] / 1.5f));
            case 1:
                bobs[bobs.length - 1].positions[15] =
                        (int) (bobs[bobs.length - 1].positions[1] +
                                (bobs[bobs.length - 1].drawHeights[0] - bobs[bobs.length - 1].drawHeights[7] / 1.5f));
            default:
        }
        // Walks backwards so that each entry's neighbour at i + 1 is already placed.
        for (int i = bobs.length - 2; i >= 0; i--) {
            bobs[i].positions[1] = (int) (bobs[i + 1].positions[1] -
                    bobs[i].drawHeights[0] * 1.5f);
            bobs[i].positions[3] = (int) (bobs[i].positions[1] +
                    bobs[i].drawHeights[0] - bobs[i].drawHeights[1] * 1.3f);
            bobs[i].positions[5] = (int) (bobs[i].positions[1] +
                    bobs[i].drawHeights[0] - bobs[i].drawHeights[2] * 1.2f);
            bobs[i].positions[7] = (int) (bobs[i].positions[1] +
                    gameContext.verticalMargin * .15f);
            bobs[i].positions[9] = (int) (bobs[i].positions[1] +
                    gameContext.verticalMargin * .15f);
            bobs[i].positions[11] = bobs[i].positions[1] + bobs[i].maxStep + bobs[i].minStep / 2
                    - bobs[i].drawHeights[5] / 2;
            bobs[i].positions[13] = bobs[i].positions[9];
            switch (bobs[i].level) {
                case 4:
                    bobs[i].positions[21] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[10] / 1.5f));
                case 3:
                    bobs[i].positions[19] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[9] / 1.5f));
                case 2:
                    bobs[i].positions[17] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[8] / 1.5f));
                case 1:
                    bobs[i].positions[15] =
                            (int) (bobs[i].positions[1] +
                                    (bobs[i].drawHeights[0] - bobs[i].drawHeights[7] / 1.5f));
                default:
            }
        }
    }

    // Copies the current positions into rowOffsets
    public void copyPositionsToTarget() {
        // Snapshot of the current layout used by smoothPositions as the start of its blend;
        // replaceBob calls this so a freshly rebuilt row has nothing to blend from.
        for (int i = 0; i < bobs.length; i++) {
            System.arraycopy(bobs[i].positions,
                    0, bobs[i].rowOffsets, 0, bobs[i].positions.length);
        }
    }

    public void onReset() {
    }

    void initRow() {
        // Ten slots are fixed here no matter how many entries the row holds.
        rowStartX = new int[10];
        // Centers the layer sprite horizontally: on a 1080 wide screen with a 200 wide sprite, x =
        // 440.
        super.setPositionValue(0, gameContext.screenWidth / 2 - spriteWidth / 2);
        // The first slot starts at the hud sprite's height and each further slot is 1.5 slow-down
        // part-0 heights lower; with 150 and 60 the slots begin 150, 240, 330.
        rowStartX[0] = hudLayout.getSpriteHeight();
        for (int i = 1; i < rowStartX.length; i++) {
            rowStartX[i] = (int) (rowStartX[i - 1] + gameContext.slowDownPowerUp.drawHeights[0] * 1.5f);
        }
    }

    // Picks the multiplier source frame for the current multiplier stage
    void applyMultiplierEffect() {
        // Multiplier stages 3, 4 and 5 choose texture columns 0, 1/6 and 1/3 on row 0.5 and set
        // the coin default width to 30, 31 or 32; other stages change nothing.
        switch (gameContext.obstacles.secondFlag) {
            case 3:
                gameContext.coins.defaultWidth = 30;
                // The same source rectangle is set on the base multiplier entry and on the
                // selected entry so that both show the new stage.
                multiplierBob.setSource(1, 0f, .5f, 1 / 6f, .1f);
                selectedBob.setSource(1, 0f, .5f, 1 / 6f, .1f);
                break;
            case 4:
                gameContext.coins.defaultWidth = 31;
                multiplierBob.setSource(1, 1 / 6f, .5f, 1 / 6f, .1f);
                selectedBob.setSource(1, 1 / 6f, .5f, 1 / 6f, .1f);
                break;
            case 5:
                gameContext.coins.defaultWidth = 32;
                multiplierBob.setSource(1, 1 / 3f, .5f, 1 / 6f, .1f);
                selectedBob.setSource(1, 1 / 3f, .5f, 1 / 6f, .1f);
                break;
            default:
        }
    }

    public synchronized void appendBobVertices(int bobIndex, int partIndex) {
        // Texture rectangle for the part comes from its srcX/srcY/srcW/srcH; screen placement
        // comes from colOffsets at pairIndex, so the caller must set pairIndex to 2 × partIndex
        // before the first call.
        cellOffsetX = bobs[bobIndex].srcX[partIndex];
        cellOffsetV = bobs[bobIndex].srcY[partIndex];
        cellEndX = cellOffsetX + bobs[bobIndex].srcW[partIndex];
        cellEndV = cellOffsetV + bobs[bobIndex].srcH[partIndex];
        // Pixel to GL conversion: x runs from -aspectRatio at the left edge, y from 1 at the top
        // down, each scaled by the renderer's per-pixel factors.
        leftEdge = -GameRenderer.aspectRatio +
                bobs[bobIndex].colOffsets[pairIndex] * GameRenderer.pixelScaleX;
        topEdge = 1.0f - bobs[bobIndex].colOffsets[pairIndex + 1] * GameRenderer.pixelScaleY;
        rightEdge = leftEdge + bobs[bobIndex].drawWidths[partIndex] * GameRenderer.pixelScaleX;
        bottomEdge = topEdge - bobs[bobIndex].drawHeights[partIndex] * GameRenderer.pixelScaleY;
        // Each vertex is 5 floats (x, y, z = 0, u, v), which matches the 20 byte stride in
        // drawBobs.
        vertexData[bufferIndex] = leftEdge;
        vertexData[bufferIndex + 1] = topEdge;
        vertexData[bufferIndex + 2] = 0;
        vertexData[bufferIndex + 3] = cellOffsetX;
        vertexData[bufferIndex + 4] = cellOffsetV;
        vertexData[bufferIndex + 5] = rightEdge;
        vertexData[bufferIndex + 6] = topEdge;
        vertexData[bufferIndex + 7] = 0;
        vertexData[bufferIndex + 8] = cellEndX;
        vertexData[bufferIndex + 9] = cellOffsetV;

        // Second vertex triple: the quad is the triangles top-left, top-right, bottom-left and
        // top-right, bottom-left, bottom-right, so it draws with GL_TRIANGLES and no index buffer.
        vertexData[bufferIndex + 10] = leftEdge;
        vertexData[bufferIndex + 11] = bottomEdge;
        vertexData[bufferIndex + 12] = 0;
        vertexData[bufferIndex + 13] = cellOffsetX;
        vertexData[bufferIndex + 14] = cellEndV;
        vertexData[bufferIndex + 15] = rightEdge;
        vertexData[bufferIndex + 16] = topEdge;
        vertexData[bufferIndex + 17] = 0;
        vertexData[bufferIndex + 18] = cellEndX;
        vertexData[bufferIndex + 19] = cellOffsetV;

        vertexData[bufferIndex + 20] = leftEdge;
        vertexData[bufferIndex + 21] = bottomEdge;
        vertexData[bufferIndex + 22] = 0;
        vertexData[bufferIndex + 23] = cellOffsetX;
        vertexData[bufferIndex + 24] = cellEndV;
        vertexData[bufferIndex + 25] = rightEdge;
        vertexData[bufferIndex + 26] = bottomEdge;
        vertexData[bufferIndex + 27] = 0;
        vertexData[bufferIndex + 28] = cellEndX;
        vertexData[bufferIndex + 29] = cellEndV;
        // 6 vertices × 5 floats = 30 floats per quad.
        bufferIndex += 30;
        // pairIndex moves on to the next part's x,y pair, so consecutive calls draw consecutive
        // parts.
        pairIndex += 2;
    }

    public synchronized PowerUpManager.PowerUpType pickBob(float x, float y) {
        // Each entry's onTouchDown gets the touch in row order and the first non-null type wins;
        // on a miss null comes back and selectedBob is left on the last entry.
        PowerUpManager.PowerUpType retType = null;
        for (int i = 0; i < bobs.length; i++) {
            retType = bobs[i].onTouchDown(x, y);
            // hitIndex and selectedBob are updated for every entry visited, not only for the hit
            // one, so they describe the entry the loop stopped on.
            hitIndex = bobs[i].selected;
            int direction = bobs[i].level;
            selectedBob = bobs[i];
            if (retType != null) break;
        }
        return retType;
    }

    /**
     * Touch-up test: returns the first entry type that accepts the release without changing
     * selectedBob or hitIndex.
     */
    public synchronized PowerUpManager.PowerUpType findBobAtTouch(float x, float y) {
        PowerUpManager.PowerUpType result = null;
        for (int i = 0; i < bobs.length; i++) {
            result = bobs[i].onTouchUp(x, y);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    PowerUpManager.PowerUpType pickBobAt(float x, float y) {
        return pickBob(x, y);
    }

    PowerUpManager.PowerUpType hitTestBob(float x, float y) {
        return findBobAtTouch(x, y);
    }

    /**
     * Puts powUp into slot spacing and builds its full layout: y from rowStartX, x values relative
     * to positions[0], then the level-dependent extra parts.
     */
    void insertBob(PowerUpManager powUp, int spacing) {
        synchronized (this) {
            bobs[spacing] = powUp;
            bobs[spacing].spacing = spacing;

            int overlapX;
            // rowStartX has ten entries, so spacing must be below 10 as well as below bobs.length.
            bobs[spacing].positions[1] = rowStartX[spacing];
            // Part 1 is right-aligned inside part 0 with a margin of 0.1 of its own width; with x0
            // = 100, width0 = 200 and width1 = 50 it starts at 245.
            bobs[spacing].positions[2] = (int) (bobs[spacing].positions[0] +
                    bobs[spacing].drawWidths[0] - bobs[spacing].drawWidths[1] * 1.1);
            bobs[spacing].positions[3] =
                    (int) (bobs[spacing].positions[1] +
                            bobs[spacing].drawHeights[0] - bobs[spacing].drawHeights[1] * 1.3f);
            // Part 2 is indented by 10% of its own width and part 3 by 10% of the horizontal
            // margin.
            bobs[spacing].positions[4] =
                    (int) (bobs[spacing].positions[0] + bobs[spacing].drawWidths[2] * .1f);
            bobs[spacing].positions[5] =
                    (int) (bobs[spacing].positions[1] +
                            bobs[spacing].drawHeights[0] - bobs[spacing].drawHeights[2] * 1.2f);
            bobs[spacing].positions[6] =
                    (int) (bobs[spacing].positions[0] + gameContext.horizontalMargin * .1f);
            bobs[spacing].positions[7] = (int) (bobs[spacing].positions[1] +
                    gameContext.verticalMargin * .15f);
            bobs[spacing].positions[9] = (int) (bobs[spacing].positions[1] +
                    gameContext.verticalMargin * .15f);

            // Part 5 starts at the right edge of part 2, and then half of the leftover gap to part
            // 1 is added, centering it between them: with part 2 ending at 50, part 1 at 150 and
            // width5 = 30 the gap left is 70 and part 5 lands at 85.
            bobs[spacing].positions[10] =
                    bobs[spacing].positions[4] + bobs[spacing].drawWidths[2];
            overlapX = (bobs[spacing].positions[2] -
                    (bobs[spacing].positions[10] + bobs[spacing].drawWidths[5]));
            // Integer halving truncates, so an odd leftover gap leaves part 5 one pixel nearer
            // part 2.
            bobs[spacing].positions[10] += overlapX / 2;
            bobs[spacing].positions[11] = bobs[spacing].positions[1] + bobs[spacing].maxStep +
                    bobs[spacing].minStep / 2 - bobs[spacing].drawHeights[5] / 2;
            // Part 6 ends where positions[8] begins, reading whatever value positions[8] holds.
            bobs[spacing].positions[12] =
                    bobs[spacing].positions[8] - bobs[spacing].drawWidths[6];
            // Part 6 takes the same y as part 4.
            bobs[spacing].positions[13] = bobs[spacing].positions[9];
            layoutParts(spacing);
        }
    }

    /**
     * Opposite of advanceBobs: moveBy, scaled by getScaleX(), is taken away from every y fraction
     * and the pixel y values are rebuilt from the fractions.
     */
    public synchronized void moveBobs(float moveBy) {
        for (int i = 0; i < bobs.length; i++) {
            bobs[i].scales[1] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[3] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[5] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[7] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[9] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[11] -= moveBy * gameContext.getScaleX();
            bobs[i].scales[13] -= moveBy * gameContext.getScaleX();
            bobs[i].positions[1] = Math.round(bobs[i].scales[1] * gameContext.screenHeight);
            bobs[i].positions[3] = Math.round(bobs[i].scales[3] * gameContext.screenHeight);
            bobs[i].positions[5] = Math.round(bobs[i].scales[5] * gameContext.screenHeight);
            bobs[i].positions[7] = Math.round(bobs[i].scales[7] * gameContext.screenHeight);
            bobs[i].positions[9] = Math.round(bobs[i].scales[9] * gameContext.screenHeight);
            bobs[i].positions[11] = Math.round(bobs[i].scales[11] * gameContext.screenHeight);
            bobs[i].positions[13] = Math.round(bobs[i].scales[13] * gameContext.screenHeight);
            for (int k = 0; k < bobs[i].level; k++) {
                bobs[i].scales[15 + k * 2] -= moveBy * gameContext.getScaleX();
                bobs[i].positions[15 + k * 2] = Math.round(bobs[i].scales[15 + k * 2] * gameContext.screenHeight);
            }
        }
    }

    public void updateSpeed() {
        // Must run after setSpeedFromTime, otherwise advanceBobs keeps the old step; with
        // scrollOffset = 10 the step becomes 0.1.
        this.invSpeedScale = 1 / scrollOffset;
    }

    /**
     * Chooses part 2's texture column by lane (lane 1 at 1/4, lane 3 at 1/2, any other at 0), each
     * 1/8 wide and full height, and clears touchHeld on every entry.
     */
    public synchronized void markBobsHighlight() {
        for (int i = 0; i < bobs.length; i++) {
            if (bobs[i].lane == 1) {
                bobs[i].setSource(2, 1 / 4f, 0f, 1 / 8f, 1f);
            } else if (bobs[i].lane == 3) {
                bobs[i].setSource(2, 1 / 2f, 0f, 1 / 8f, 1f);
            } else {
                bobs[i].setSource(2, 0, 0f, 1 / 8f, 1f);
            }
            bobs[i].touchHeld = false;
        }
    }

    /**
     * Rebuilds the y fractions in scales from the pixel positions; needed after any direct layout
     * change before scrolling, since advanceBobs and moveBobs overwrite positions from scales.
     */
    synchronized void syncQFromP() {
        for (int i = 0; i < bobs.length; i++) {
            // Example: y = 300 on a 1200 pixel screen gives 0.25.
            bobs[i].scales[1] = (float) bobs[i].positions[1] / gameContext.screenHeight;
            bobs[i].scales[3] = (float) bobs[i].positions[3] / gameContext.screenHeight;
            bobs[i].scales[5] = (float) bobs[i].positions[5] / gameContext.screenHeight;
            bobs[i].scales[7] = (float) bobs[i].positions[7] / gameContext.screenHeight;
            bobs[i].scales[9] = (float) bobs[i].positions[9] / gameContext.screenHeight;
            bobs[i].scales[11] = (float) bobs[i].positions[11] / gameContext.screenHeight;
            bobs[i].scales[13] = (float) bobs[i].positions[13] / gameContext.screenHeight;
            for (int k = 0; k < bobs[i].level; k++) {
                bobs[i].scales[15 + k * 2] = (float) bobs[i].positions[15 + k * 2] / gameContext.screenHeight;
            }
        }
    }

    protected synchronized void drawBobs(int vertexCount) {
        vertexBuffer.rewind();
        // The whole vertexData array is uploaded, but only the first vertexCount vertices are
        // drawn, so stale data past the current pass is ignored.
        vertexBuffer.put(vertexData).position(0);
        GLES20.glUseProgram(shaderProgram);
        // The MVP matrix is renderer.isSoundEnabled multiplied by modelMatrix, with isSoundEnabled
        // used here as a float matrix array.
        Matrix.multiplyMM(mvpMatrix, 0, renderer.isSoundEnabled, 0,
                modelMatrix, 0);
        // The uniform location is looked up again on every draw call, not cached.
        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        vertexBuffer.position(0);
        // Position reads 3 floats from offset 0 and texture coordinates read 2 floats from float
        // offset 3, both with a 20 byte stride (5 floats × 4 bytes).
        GLES20.glVertexAttribPointer(positionAttrib, 3,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2,
                GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so the textures are
        // expected to hold premultiplied colour.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    /**
     * The loop bounds and lastLevel are read from the bobs parameter while appendBobVertices reads
     * the field bobs, so callers pass the field array itself.
     */
    public synchronized void drawAll(PowerUpManager[] bobs, float imageSizeWidthXY[]) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // passIndex steps through sheetIds 0 to 3, one texture per draw call.
        passIndex = 0;
        pairIndex = 0;
        // parts 0 to 2 each get their own texture and draw call
        for (int i = 0; i < 3; i++) {
            // Each of the first three passes starts filling vertexData from the start again,
            // because its draw call has already consumed the previous contents.
            bufferIndex = 0;
            for (int k = 0; k < bobs.length; k++) {
                // Reset for each entry because appendBobVertices moves pairIndex on by 2; part i
                // always reads colOffsets[2i] and [2i + 1].
                pairIndex = i * 2;
                appendBobVertices(k, i);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sheetIds[passIndex]);
            passIndex++;
            // One quad per entry: with 4 entries this draws 24 vertices.
            drawBobs(bobs.length * 6);
        }
        // the remaining parts share one texture and one draw call
        bufferIndex = 0;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sheetIds[passIndex]);
        // The fourth sheet's texture id is also stored in GameRenderer.gridSizeX.
        GameRenderer.gridSizeX = sheetIds[passIndex];
        for (int i = 0; i < bobs.length; i++) {
            // Parts 3 to 6 give 4 quads = 24 vertices per entry; pairIndex 6 makes them read
            // colOffsets 6 to 13 and leaves it at 14 for part 7.
            vertexCount +=24;
            pairIndex= 6;
            appendBobVertices(i, 3);
            appendBobVertices(i, 4);
            appendBobVertices(i, 5);
            appendBobVertices(i, 6);
            // Extra parts follow lastLevel, 6 vertices each; for example 3 entries with lastLevel
            // 0, 2 and 4 give 72 + 12 + 24 = 108 vertices.
            switch (bobs[i].lastLevel) {
                case 4:
                    vertexCount +=24;
                    appendBobVertices(i, 7);
                    appendBobVertices(i, 8);
                    appendBobVertices(i, 9);
                    appendBobVertices(i, 10);
                    break;
                case 3:
                    vertexCount +=18;
                    appendBobVertices(i, 7);
                    appendBobVertices(i, 8);
                    appendBobVertices(i, 9);
                    break;
                case 2:
                    vertexCount +=12;
                    appendBobVertices(i, 7);
                    appendBobVertices(i, 8);
                    break;
                case 1:
                    vertexCount +=6;
                    appendBobVertices(i, 7);
                    break;
                default:
            }
        }
        drawBobs(vertexCount);
        // Cleared after drawing because the counter is a field that the next drawAll adds onto.
        vertexCount = 0;

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Value recorded by the last pickBob call.
     */
    public int getHitIndex() {
        return hitIndex;
    }


    public void setSpeedFromTime(float timeInSecondsFullHeight) {
        // Pixels per step needed to cross the screen height in the given seconds at 60 steps per
        // second; 1200 pixels over 2 seconds gives 10.
        scrollOffset = gameContext.screenHeight / (timeInSecondsFullHeight * 60.0f);
    }


    // Inserts powUp at index spacing and shifts the following bobs one place on
    void replaceBob(PowerUpManager powUp, int spacing) {
        synchronized (this) {
            // The old entries are copied to tempBobs and then a new array one slot longer takes
            // their place, so the row grows by one on each call.
            tempBobs = new PowerUpManager[bobs.length];
            for (int i = 0; i < bobs.length; i++) {
                tempBobs[i] = bobs[i];
            }
            bobs = new PowerUpManager[tempBobs.length + 1];
            for (int i = 0; i < spacing; i++) {
                bobs[i] = tempBobs[i];
            }
            bobs[spacing] = powUp;
            // Entries after the insert point move down one slot and their spacing is increased to
            // match their new index.
            for (int i = spacing + 1; i < bobs.length; i++) {
                bobs[i] = tempBobs[i - 1];
                bobs[i].spacing++;
            }
            // Re-stacks y for the whole row from the first entry's current y; when spacing is 0
            // that is the new entry's own stored y.
            layoutFromLeft(bobs[0].positions[1]);
            // The new entry's x layout repeats insertBob: part 1 right-aligned, parts 2 and 3
            // indented, part 5 centered in the gap, part 6 ending at positions[8].
            bobs[spacing].positions[2] = (int) (bobs[spacing].positions[0] + bobs[spacing].drawWidths[0] -
                    bobs[spacing].drawWidths[1] * 1.1);
            bobs[spacing].positions[4] = (int) (bobs[spacing].positions[0] + bobs[spacing].drawWidths[2] * .1f);
            bobs[spacing].positions[6] =
                    (int) (bobs[spacing].positions[0] + gameContext.horizontalMargin * .1f);
            int overlapX;
            bobs[spacing].positions[10] = bobs[spacing].positions[4] + bobs[spacing].drawWidths[2];
            overlapX = (bobs[spacing].positions[2] -
                    (bobs[spacing].positions[10] + bobs[spacing].drawWidths[5]));
            bobs[spacing].positions[10] += overlapX / 2;

            bobs[spacing].positions[12] =
                    bobs[spacing].positions[8] - bobs[spacing].drawWidths[6];
            layoutParts(spacing);
            // Snapshotting right after the rebuild makes rowOffsets equal positions, so the next
            // smoothPositions has nothing to blend.
            copyPositionsToTarget();
        }
    }

    public boolean isSmashActive() {
        // Reads selectedBob's phase: 4 counts as smash active here and 1 as magnet active below.
        return selectedBob.phase == 4;
    }

    public boolean isMagnetActive() {
        return selectedBob.phase == 1;
    }

    /**
     * Sets the scroll limits hudTopY and hudBottomY from the hud. GameRenderer.updateHudLayer
     * calls this once for each row after the rows are built.
     */
    public synchronized void refreshPose2() {
        // hudTopY is set to the hud's positionData[1] plus its sprite height.
        hudTopY = bobs[bobs.length - 1].getPosition(1) < gameContext.screenHeight / 2 -
                bobs[0].drawHeights[0] ?
                hudLayout.positionData[1] +
                hudLayout.spriteHeight : hudLayout.positionData[1] +
                hudLayout.spriteHeight;
        hudBottomY = hudLayout.positionData[3] - hudLayout.spriteHeight;
    }

    // Interpolates colOffsets between the previous (rowOffsets) and current positions
    public synchronized void smoothPositions() {
        // colOffsets = rowOffsets + (positions - rowOffsets) × getScaleY(); with a snapshot of
        // 100, a current 120 and a factor of 0.25 the drawn value is 105.
        for (int i = 0; i < bobs.length; i++) {
            bobs[i].colOffsets[0] = (int) ((bobs[i].positions[0] - bobs[i].rowOffsets[0]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[0]);
            bobs[i].colOffsets[1] = (int) ((bobs[i].positions[1] - bobs[i].rowOffsets[1]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[1]);
            bobs[i].colOffsets[2] = (int) ((bobs[i].positions[2] - bobs[i].rowOffsets[2]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[2]);
            bobs[i].colOffsets[3] = (int) ((bobs[i].positions[3] - bobs[i].rowOffsets[3]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[3]);
            bobs[i].colOffsets[4] = (int) ((bobs[i].positions[4] - bobs[i].rowOffsets[4]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[4]);
            bobs[i].colOffsets[5] = (int) ((bobs[i].positions[5] - bobs[i].rowOffsets[5]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[5]);
            bobs[i].colOffsets[6] = (int) ((bobs[i].positions[6] - bobs[i].rowOffsets[6]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[6]);
            bobs[i].colOffsets[7] = (int) ((bobs[i].positions[7] - bobs[i].rowOffsets[7]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[7]);
            bobs[i].colOffsets[8] = (int) ((bobs[i].positions[8] - bobs[i].rowOffsets[8]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[8]);
            bobs[i].colOffsets[9] = (int) ((bobs[i].positions[9] - bobs[i].rowOffsets[9]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[9]);
            bobs[i].colOffsets[10] = (int) ((bobs[i].positions[10] -
                    bobs[i].rowOffsets[10]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[10]);
            bobs[i].colOffsets[11] = (int) ((bobs[i].positions[11] -
                    bobs[i].rowOffsets[11]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[11]);
            bobs[i].colOffsets[12] = (int) ((bobs[i].positions[12] -
                    bobs[i].rowOffsets[12]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[12]);
            bobs[i].colOffsets[13] = (int) ((bobs[i].positions[13] -
                    bobs[i].rowOffsets[13]) * gameContext.getScaleY() +
                    bobs[i].rowOffsets[13]);
            // Extra-part pairs are blended for as many parts as level says, covering indices 14 up
            // to 13 + 2 × level.
            for (int k = 0; k < bobs[i].level; k++) {

                bobs[i].colOffsets[14 + k * 2] = (int) ((bobs[i].positions[14 + k * 2] -
                        bobs[i].rowOffsets[14 + k * 2]) * gameContext.getScaleY() +
                        bobs[i].rowOffsets[14 + k * 2]);
                bobs[i].colOffsets[15 + k * 2] = (int) ((bobs[i].positions[15 + k * 2] -
                        bobs[i].rowOffsets[15 + k * 2]) * gameContext.getScaleY() +
                        bobs[i].rowOffsets[15 + k * 2]);
            }
        }
    }
}
