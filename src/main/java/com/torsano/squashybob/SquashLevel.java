/*
 * Builds and animates a grid of horizontally sliding rows, each made of twelve sprites stored as
 * twenty-four interleaved x,y entries in positionData (pixels) and normalizedPos (screen
 * fractions). generate chooses a kind for each row, which decides which two adjacent columns stay
 * empty, then places the sprites and marks the frame values around that gap. moveBall slides one
 * row by rowSpeeds[row] × mp in the direction held in enabled[row], carries that row's chests,
 * overlays, crates, bomb enemies and coins along with it, and reverses the row when its fifth
 * sprite leaves its spriteIds bounds. bindParts must run before generate and moveBall, because
 * both use the references it fills.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class SquashLevel extends SpriteBatch {
    /**
     * Taken from the level in the constructor, unlike the other companion groups, which bindParts
     * sets.
     */
    BlockRow chests;
    /**
     * Stays null until bindParts copies it from the level, as do backWall, segments and balls.
     */
    SpriteGroup frontWall;

    GameLevel backWall;
    CrateList segments;
    ArrayList<EnemyGroup> balls;

    GameWorld level;
    /**
     * Column step in pixels: one eighth of the view width, rounded down (for example, 800 gives
     * 100); generate spaces the three outer sprites on each side of the grid this far apart.
     */
    int step;
    float cellScale = 0.125f;

    boolean[] settled;

    /**
     * Kind 1–7 of each row, chosen by generate; kind k leaves columns k and k + 1 without a tile.
     */
    int[] levelKinds;
    int levelIndex;
    int viewIndex;
    int rowOffset;
    int pairOffset;
    /**
     * Scratch list of the six grid columns that receive tiles in the row being generated.
     */
    int[] tileIndices = new int[6];

    float invScale;
    /**
     * After generate this is j + 1 for the last row's base j; for example, (5 − 1) × 24 + 1 = 97
     * when rowCount is 5.
     */
    int currentRow;
    float offsetX, offsetY, inverseScale, invSpacing;
    // Horizontal speed of each row, indexed by row number; moveBall adds rowSpeeds[row] * mp.
    float[] rowSpeeds;
    // The viewport bottom, where GameScene sends a sprite back once it has risen off the top.
    static int resetY;

    /**
     * Starts at 2, and reset restores 2; it is not written to the Bundle.
     */
    int phase = 2;
    boolean finished;

    public SquashLevel(int cellHeight, int cellWidth, GameWorld originalLevel, GridLayout originalGrid) {
        super(cellHeight, cellWidth, originalLevel);
        level = originalLevel;
        // The field is static, so each new SquashLevel overwrites the value seen by every
        // instance.
        resetY = originalLevel.viewportHeight;
        chests = originalLevel.chests;
        step = (int) (level.viewWidth * 0.125);
        // Must come after the step assignment, because init passes step to setSpriteSize.
        init();
    }


    private void init() {
        setSpriteSize(step, level.verticalMargin / 2);
        allocateBuffers();
        allocateCells();
        // One sprite per grid cell; generate marks exactly spriteCount entries active and sets
        // their frame values.
        spriteCount = level.gridSize;
        // Per-row arrays are sized by rowCount, and moveBall and generate index them by row = base
        // index / 24.
        rowSpeeds = new float[level.rowCount];
        // This is float division, so a spacing of 0 gives Infinity rather than an exception.
        invSpacing = 1f / spacing;


        settled = new boolean[level.rowCount];
        levelKinds = new int[level.rowCount];
    }

    @Override
    public void shiftPosition(int i, float v) {
        // Moves entry i opposite to v; for example, v = 2 with scaleX 0.01 lowers normalizedPos[i]
        // by 0.02.
        normalizedPos[i] += -1 * v * level.getScaleX();
    }

    public void bindParts() {
        // Copies references only: changes inside those objects are seen here, but the level later
        // reassigning its own fields is not.
        frontWall = level.overlays;
        backWall = level.coins;
        segments = level.crateCollection;
        balls = level.activeEnemies;
    }

    /**
     * i is the base index of a row in b (a multiple of 24), so row = i / 24 indexes enabled,
     * rowSpeeds and the per-row companion slots. For example, a speed of 0.002 with mp 1.5 moves
     * every x entry by 0.003.
     */
    public void moveBall(QuadBatchRenderer b, int i, float mp) {
        if (b.enabled[i / 24] == true) {
            int tmp = i / 24;
            // Only the even offsets, which hold x values, change, so every sprite keeps its y.
            b.normalizedPos[i] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 1 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 2 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 3 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 4 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 5 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 6 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 7 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 8 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 9 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 10 * 2] += rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 11 * 2] += rowSpeeds[tmp] * mp;
            // Each row has two chest slots, row and row + rowCount, and a chest moves with its row
            // only while it is active and not visible.
            if (chests.activeFlags[tmp] && !chests.visible[tmp]) {
                chests.normalizedPos[2 * tmp] += rowSpeeds[tmp] * mp;
                chests.syncAt(tmp * 2);
            }
            if (chests.activeFlags[tmp + level.rowCount] && !chests.visible[tmp + level.rowCount]) {
                chests.normalizedPos[2 * tmp + level.rowCount * 2] += rowSpeeds[tmp] * mp;
                chests.syncAt(2 * tmp + level.rowCount * 2);
            }

            if (frontWall.activeFlags[tmp] && !frontWall.visible[tmp]) {
                frontWall.normalizedPos[2 * tmp] += rowSpeeds[tmp] * mp;
                frontWall.syncAt(2 * tmp);
            }
            for (int j = 0; j < segments.size(); j++) {
                if (segments.get(j).activeFlags[tmp]) {
                    // rewards[tmp] first holds the pixel x before syncAt and then the difference
                    // after it, so it ends up holding how far that crate moved this step; for
                    // example, 240 → 243 gives 3.
                    segments.get(j).rewards[tmp] = segments.get(j).positionData[tmp * 2];
                    segments.get(j).normalizedPos[2 * tmp] += rowSpeeds[tmp] * mp;
                    segments.get(j).syncAt(2 * tmp);
                    segments.get(j).rewards[tmp] = segments.get(j).positionData[tmp * 2] - segments.get(j).rewards[tmp];
                }
            }
            // Only enemies whose isBomb() is true and that are active in this row are carried; all
            // others keep their position.
            for (int j = 0; j < balls.size(); j++)
                if (balls.get(j).isBomb())
                    if (balls.get(j).activeFlags[tmp]) {
                        balls.get(j).normalizedPos[2 * tmp] += rowSpeeds[tmp] * mp;
                        balls.get(j).syncAt(2 * tmp);
                    }
            // backWall items move with the row only while they are active and not marked in
            // hitFlags.
            if (backWall.activeFlags[tmp] && !backWall.hitFlags[tmp]) {
                backWall.normalizedPos[2 * tmp] += rowSpeeds[tmp] * mp;
                backWall.syncAt(2 * tmp);
            }
            // Called on this batch at the x index of each of the row's twelve sprites, after all
            // their normalized values have changed.
            syncAt(i);
            syncAt(i + 2);
            syncAt(i + 4);
            syncAt(i + 6);
            syncAt(i + 8);
            syncAt(i + 10);
            syncAt(i + 12);
            syncAt(i + 14);
            syncAt(i + 16);
            syncAt(i + 18);
            syncAt(i + 20);
            syncAt(i + 22);

            // reverse the row's direction once it leaves its bounds
            if (!((b.positionData[i + 8] > b.spriteIds[2 * tmp] && b.positionData[i + 8] < b.spriteIds[2 * tmp + 1])))
                b.enabled[tmp] = b.enabled[tmp] == true ? false : true;
        } else {
            // Mirrors the branch above with the delta subtracted, so a row whose flag is false
            // moves the opposite way.
            int tmp = i / 24;
            b.normalizedPos[i] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 1 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 2 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 3 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 4 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 5 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 6 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 7 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 8 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 9 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 10 * 2] -= rowSpeeds[tmp] * mp;
            b.normalizedPos[i + 11 * 2] -= rowSpeeds[tmp] * mp;
            if (chests.activeFlags[tmp] && !chests.visible[tmp]) {
                chests.normalizedPos[2 * tmp] -= rowSpeeds[tmp] * mp;
                chests.syncAt(tmp * 2);
            }
            if (chests.activeFlags[tmp + level.rowCount] && !chests.visible[tmp + level.rowCount]) {
                chests.normalizedPos[2 * tmp + level.rowCount * 2] -= rowSpeeds[tmp] * mp;
                chests.syncAt(2 * tmp + level.rowCount * 2);
            }
            if (frontWall.activeFlags[tmp] && !frontWall.visible[tmp]) {
                frontWall.normalizedPos[2 * tmp] -= rowSpeeds[tmp] * mp;
                frontWall.syncAt(2 * tmp);
            }
            for (int j = 0; j < segments.size(); j++) {
                if (segments.get(j).activeFlags[tmp]) {
                    segments.get(j).rewards[tmp] = segments.get(j).positionData[tmp * 2];
                    segments.get(j).normalizedPos[2 * tmp] -= rowSpeeds[tmp] * mp;
                    segments.get(j).syncAt(2 * tmp);
                    segments.get(j).rewards[tmp] = segments.get(j).positionData[tmp * 2] - segments.get(j).rewards[tmp];
                }
            }
            for (int j = 0; j < balls.size(); j++)
                if (balls.get(j).isBomb())
                    if (balls.get(j).activeFlags[tmp]) {
                        balls.get(j).normalizedPos[2 * tmp] -= rowSpeeds[tmp] * mp;
                        balls.get(j).syncAt(2 * tmp);
                    }
            if (backWall.activeFlags[tmp] && !backWall.hitFlags[tmp]) {
                backWall.normalizedPos[2 * tmp] -= rowSpeeds[tmp] * mp;
                backWall.syncAt(2 * tmp);
            }
            syncAt(i);
            syncAt(i + 2);
            syncAt(i + 4);
            syncAt(i + 6);
            syncAt(i + 8);
            syncAt(i + 10);
            syncAt(i + 12);
            syncAt(i + 14);
            syncAt(i + 16);
            syncAt(i + 18);
            syncAt(i + 20);
            syncAt(i + 22);
            // Uses the same bound test as the forward branch, so leaving the bounds on either side
            // sets enabled back to true.
            if (!((b.positionData[i + 8] > b.spriteIds[2 * tmp] && b.positionData[i + 8] < b.spriteIds[2 * tmp + 1])))
                b.enabled[tmp] = b.enabled[tmp] == true ? false : true;
        }
    }

    public void reset() {
        finished = false;
        // scaleX goes back to maxDigits, and generate later derives inverseScale and invScale from
        // it.
        scaleX = maxDigits;
        // Hides every sprite and clears every row flag; positions and rowSpeeds are left untouched
        // here.
        Arrays.fill(visibleFlags, false);
        Arrays.fill(settled, false);
        phase = 2;
    }

    void loadState(Bundle savedInstanceState) {
        // Replaces the arrays with those in the Bundle, so the keys must match saveState exactly;
        // a missing key yields null for an array and 0 or false for a scalar.
        positionData = savedInstanceState.getIntArray("WdgslmsfKiplfhuYzdy");
        normalizedPos = savedInstanceState.getFloatArray("WdgslmsfZ_bfEnvjjht_u^{");
        interpolatedPositions = savedInstanceState.getIntArray("WdgslmsfT_sjEnvjjht_u^{");
        offsetX = savedInstanceState.getFloat("WdgslmsfaSjgg");
        inverseScale = savedInstanceState.getFloat("WdgslmsfaPff");
        offsetY = savedInstanceState.getFloat("Wdgslmsf`Sjgg");
        invSpacing = savedInstanceState.getFloat("Wdgslmsf`Pff");
        frames = savedInstanceState.getFloatArray("WdgslmsfNlbggr");
        visibleFlags = savedInstanceState.getBooleanArray("WdgslmsfUiwcpf");
        enabled = savedInstanceState.getBooleanArray("WdgslmsfI^e");
        rowSpeeds = savedInstanceState.getFloatArray("Wdgslmsf{Pffqbpl @xpbr");
        spriteIds = savedInstanceState.getIntArray("Wdgslmsf{RMcoh{k");
        viewIndex = savedInstanceState.getInt("Wdgslmsf{Mdlqks<oelcs^v]f");
        currentRow = savedInstanceState.getInt("Wdgslmsf{Fpqgr{Atckv");
        scaleX = savedInstanceState.getFloat("Wdgslmsf{MdlqksLolk");
        finished = savedInstanceState.getBoolean("Wdgslmsf{@bmvRjjukrgo`");

    }

    void saveState(Bundle outState) {
        // Stores the positions, frames, flags, speeds, spriteIds bounds and the scalars that
        // loadState reads; settled, levelKinds, phase and invScale are not stored.
        outState.putIntArray("WdgslmsfKiplfhuYzdy", positionData);
        outState.putFloatArray("WdgslmsfZ_bfEnvjjht_u^{", normalizedPos);
        outState.putIntArray("WdgslmsfT_sjEnvjjht_u^{", interpolatedPositions);
        outState.putFloat("WdgslmsfaSjgg", offsetX);
        outState.putFloat("WdgslmsfaPff", inverseScale);
        outState.putFloat("Wdgslmsf`Sjgg", offsetY);
        outState.putFloat("Wdgslmsf`Pff", invSpacing);

        outState.putFloatArray("WdgslmsfNlbggr", frames);
        outState.putBooleanArray("WdgslmsfUiwcpf", visibleFlags);
        outState.putBooleanArray("WdgslmsfI^e", enabled);
        outState.putFloatArray("Wdgslmsf{Pffqbpl @xpbr", rowSpeeds);
        outState.putIntArray("Wdgslmsf{RMcoh{k", spriteIds);
        outState.putInt("Wdgslmsf{Mdlqks<oelcs^v]f", viewIndex);
        outState.putInt("Wdgslmsf{Fpqgr{Atckv", currentRow);

        outState.putFloat("Wdgslmsf{MdlqksLolk", scaleX);

        outState.putBoolean("Wdgslmsf{@bmvRjjukrgo`", finished);
    }

    void generate() {
        // Every sprite starts active with frame value digitHeight, and the switch below overrides
        // one or two per row around the gap.
        for (int j = 0; j < spriteCount; j++) {
            activeFlags[j] = true;
            frames[j] = digitHeight;
        }
        for (int j = 0; j < level.rowCount * 24; j += 24) {
            levelIndex = j / 24;
            rowOffset = levelIndex * 12;
            pairOffset = levelIndex * 2;
            // Row 0 only ever gets kind 1 or 7, which puts its gap at columns 1–2 or 7–8; every
            // other row takes randomInt(7) + 1.
            if (levelIndex == 0) {
                if (level.randomBoolean()) {
                    levelKinds[0] = 1;
                } else
                    levelKinds[0] = 7;
            } else
                levelKinds[levelIndex] = level.randomInt(7) + 1;

            // Sprites 0–2 sit to the left of column 0, one step apart; for example, columnX[0] =
            // 50 and step = 100 give x values −150, −50 and 50.
            positionData[j + 0] = level.grid.columnX[0] - step * 2;
            positionData[j + 2] = level.grid.columnX[0] - step;
            positionData[j + 4] = level.grid.columnX[0];
            // Kind k (1–6) fills columns 1–8 except k and k + 1, and kind 7 skips 7 and 8. The
            // tile before the gap gets digitSpacing and the tile after it gets digitWidth; kind 1
            // marks only the tile after and kind 7 only the tile before. For example, kind 3 uses
            // columns 1, 2, 5, 6, 7 and 8, with sprite 4 (column 2) set to digitSpacing and sprite
            // 5 (column 5) set to digitWidth.
            switch (levelKinds[levelIndex]) {
                case 1:
                    tileIndices[0] = 3;
                    tileIndices[1] = 4;
                    tileIndices[2] = 5;
                    tileIndices[3] = 6;
                    tileIndices[4] = 7;
                    tileIndices[5] = 8;
                    frames[rowOffset + 3] = digitWidth;
                    break;
                case 2:
                    tileIndices[0] = 1;
                    tileIndices[1] = 4;
                    tileIndices[2] = 5;
                    tileIndices[3] = 6;
                    tileIndices[4] = 7;
                    tileIndices[5] = 8;
                    frames[rowOffset + 4] = digitWidth;
                    frames[rowOffset + 3] = digitSpacing;
                    break;
                case 3:
                    tileIndices[0] = 1;
                    tileIndices[1] = 2;
                    tileIndices[2] = 5;
                    tileIndices[3] = 6;
                    tileIndices[4] = 7;
                    tileIndices[5] = 8;
                    frames[rowOffset + 5] = digitWidth;
                    frames[rowOffset + 4] = digitSpacing;
                    break;
                case 4:
                    tileIndices[0] = 1;
                    tileIndices[1] = 2;
                    tileIndices[2] = 3;
                    tileIndices[3] = 6;
                    tileIndices[4] = 7;
                    tileIndices[5] = 8;
                    frames[rowOffset + 6] = digitWidth;
                    frames[rowOffset + 5] = digitSpacing;
                    break;
                case 5:
                    tileIndices[0] = 1;
                    tileIndices[1] = 2;
                    tileIndices[2] = 3;
                    tileIndices[3] = 4;
                    tileIndices[4] = 7;
                    tileIndices[5] = 8;
                    frames[rowOffset + 7] = digitWidth;
                    frames[rowOffset + 6] = digitSpacing;
                    break;
                case 6:
                    tileIndices[0] = 1;
                    tileIndices[1] = 2;
                    tileIndices[2] = 3;
                    tileIndices[3] = 4;
                    tileIndices[4] = 5;
                    tileIndices[5] = 8;
                    frames[rowOffset + 8] = digitWidth;
                    frames[rowOffset + 7] = digitSpacing;
                    break;
                case 7:
                    tileIndices[0] = 1;
                    tileIndices[1] = 2;
                    tileIndices[2] = 3;
                    tileIndices[3] = 4;
                    tileIndices[4] = 5;
                    tileIndices[5] = 6;
                    frames[rowOffset + 8] = digitSpacing;
                    break;
                // An unexpected kind keeps the previous row's tileIndices and sets no frame value.
                default:
                    break;
            }
            positionData[j + 6] = level.grid.columnX[tileIndices[0]];
            positionData[j + 8] = level.grid.columnX[tileIndices[1]];
            positionData[j + 10] = level.grid.columnX[tileIndices[2]];
            positionData[j + 12] = level.grid.columnX[tileIndices[3]];
            positionData[j + 14] = level.grid.columnX[tileIndices[4]];
            positionData[j + 16] = level.grid.columnX[tileIndices[5]];
            positionData[j + 18] = level.grid.columnX[9];
            positionData[j + 20] = level.grid.columnX[9] + step;
            positionData[j + 22] = level.grid.columnX[9] + step * 2;
            // Normalized x is pixel x divided by screenWidth; for example, 400 / 800 = 0.5.
            normalizedPos[j + 0] = positionData[j + 0] / (float) level.screenWidth;
            normalizedPos[j + 2] = positionData[j + 2] / (float) level.screenWidth;
            normalizedPos[j + 4] = positionData[j + 4] / (float) level.screenWidth;
            normalizedPos[j + 6] = positionData[j + 6] / (float) level.screenWidth;
            normalizedPos[j + 8] = positionData[j + 8] / (float) level.screenWidth;
            normalizedPos[j + 10] = positionData[j + 10] / (float) level.screenWidth;
            normalizedPos[j + 12] = positionData[j + 12] / (float) level.screenWidth;
            normalizedPos[j + 14] = positionData[j + 14] / (float) level.screenWidth;
            normalizedPos[j + 16] = positionData[j + 16] / (float) level.screenWidth;
            normalizedPos[j + 18] = positionData[j + 18] / (float) level.screenWidth;
            normalizedPos[j + 20] = positionData[j + 20] / (float) level.screenWidth;
            normalizedPos[j + 22] = positionData[j + 22] / (float) level.screenWidth;
            // All twelve sprites share rowY[2 × row], so consecutive rows use every other rowY
            // entry; for example, row 3 uses rowY[6].
            positionData[j + 1] = level.grid.rowY[pairOffset];
            positionData[j + 3] = level.grid.rowY[pairOffset];
            positionData[j + 5] = level.grid.rowY[pairOffset];
            positionData[j + 7] = level.grid.rowY[pairOffset];
            positionData[j + 9] = level.grid.rowY[pairOffset];
            positionData[j + 11] = level.grid.rowY[pairOffset];
            positionData[j + 13] = level.grid.rowY[pairOffset];
            positionData[j + 15] = level.grid.rowY[pairOffset];
            positionData[j + 17] = level.grid.rowY[pairOffset];
            positionData[j + 19] = level.grid.rowY[pairOffset];
            positionData[j + 21] = level.grid.rowY[pairOffset];
            positionData[j + 23] = level.grid.rowY[pairOffset];
            normalizedPos[j + 1] = positionData[j + 1] / (float) level.screenHeight;
            normalizedPos[j + 3] = positionData[j + 3] / (float) level.screenHeight;
            normalizedPos[j + 5] = positionData[j + 5] / (float) level.screenHeight;
            normalizedPos[j + 7] = positionData[j + 7] / (float) level.screenHeight;
            normalizedPos[j + 9] = positionData[j + 9] / (float) level.screenHeight;
            normalizedPos[j + 11] = positionData[j + 11] / (float) level.screenHeight;
            normalizedPos[j + 13] = positionData[j + 13] / (float) level.screenHeight;
            normalizedPos[j + 15] = positionData[j + 15] / (float) level.screenHeight;
            normalizedPos[j + 17] = positionData[j + 17] / (float) level.screenHeight;
            normalizedPos[j + 19] = positionData[j + 19] / (float) level.screenHeight;
            normalizedPos[j + 21] = positionData[j + 21] / (float) level.screenHeight;
            normalizedPos[j + 23] = positionData[j + 23] / (float) level.screenHeight;
            currentRow = j + 1;
        }
        // Runs on this batch and then on frontWall, only after every row has been laid out.
        onPause();
        frontWall.onPause();
        // Both reciprocals come from the current scaleX, which is maxDigits if reset ran first; a
        // scaleX of 0 gives Infinity.
        inverseScale = 1f / scaleX;
        invScale = 1f / scaleX;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
