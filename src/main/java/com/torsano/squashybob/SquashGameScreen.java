/*
 * Manages a row of spawnable sprites built on BlockRow. The constructor sizes every column from
 * fractions of the screen and records the first size in baseX and baseY, which resetState later
 * uses to refill all columns. trySpawn randomly turns an entry on and copies its x and y from a
 * SquashLevel. saveState and restoreState move the shared arrays through a Bundle under matching
 * keys. In the slots pool, 20 marks a free entry.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class SquashGameScreen extends BlockRow {

    int slotIndexA;
    int slotIndexB;
    int[] slotCounts = new int[3];
    /**
     * Every entry starts at 20, the free marker that claimSlot and claimWideSlot look for.
     */
    int[] slots = new int[10];


    GameWorld game;
    boolean[] activeFlags2;
    int maxX=1000;
    int maxY=1000;
    int minValue = 0;
    int score;
    // The player sprite that SquashBehavior pulls caught chests toward.
    static Sprite arena;
    public SquashGameScreen(int numbits, int maxspeed, GameWorld game) {
        super(numbits, maxspeed, game);
        this.game =game;
        arena = game.sceneRenderer;

        // Column width is 7.5% of the screen width; for example, (int)(0.075 * 1080) gives 81 px
        // on a 1080-wide screen.
        Arrays.fill(columnX, (int) (0.075d * game.screenWidth));
        Arrays.fill(columnY, (int) (0.0430194805194805d * game.screenHeight));
        Arrays.fill(slots, 20);
        // Integer division gives one flag per 30 numbits, so a numbits below 30 gives an empty
        // array.
        activeFlags2 = new boolean[numbits/30];

        slotCounts[0] = 20;

        Arrays.fill(worldY, columnY[0] / (float)game.screenHeight);
        Arrays.fill(worldX, columnX[0] / (float)game.screenWidth);
        allocateBuffers();
        allocateCells();
        // These are captured after the fill so that resetState can put every column back to this
        // size.
        baseX = columnX[0];
        baseY = columnY[0];

        Arrays.fill(visible, false);
        Arrays.fill(factors, 0.5f);
        Arrays.fill(inverseFactors,2f);

        spriteCount = game.rowCount*2;
        spawnLimit = 4;
    }

    void claimSlot(){

        // The first free entry becomes 3. If no entry is 20, the pool stays unchanged.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i]==20){
                slots[i]=3;
                return;
            }
        }
    }

    void resetState() {
        Arrays.fill(columnX, baseX);
        Arrays.fill(columnY, baseY);
        Arrays.fill(worldY, columnY[0] / (float)game.screenHeight);
        Arrays.fill(worldX, columnX[0] / (float)game.screenWidth);
        Arrays.fill(visible, false);
        Arrays.fill(factors, 0.5f);
        Arrays.fill(inverseFactors, 2f);
        Arrays.fill(activeFlags, false);
        Arrays.fill(enabled, false);
        Arrays.fill(activeFlags2, false);
        Arrays.fill(speeds, 0.005f);
        onPause();
    }

    public void restoreState(Bundle b){
        // Each array is replaced by the one that saveState stored under the same key, so the keys
        // in both methods must stay identical.
        positionData = b.getIntArray("JgomYnsb|_Diqqkat`zct");
        normalizedPos = b.getFloatArray("JgomYnsb|_S_ckJguqjgoZ|_t");
        interpolatedPositions = b.getIntArray("JgomYnsb|_M_toJguqjgoZ|_t");
        worldX = b.getFloatArray("JgomYnsb|_S_ck^ajsn");
        worldY = b.getFloatArray("JgomYnsb|_S_ckO]ofnr");
        columnX = b.getIntArray("JgomYnsb|_Xcfso");
        columnY = b.getIntArray("JgomYnsb|_I_kfol");
        visible = b.getBooleanArray("JgomYnsb|_I[uAl]tBujm^knf^");
        drawOffset = b.getInt("JgomYnsb|_Xcfso:gbqsq");
        frames = b.getFloatArray("JgomYnsb|_Glcllk");
        activeFlags = b.getBooleanArray("JgomyBsZ [cfg");
        enabled = b.getBooleanArray("Jgomy?e]^[mog");
        factors = b.getFloatArray("JgomyRjfm;slcx");
        inverseFactors = b.getFloatArray("JgomyTfew]jn{@yjgx");
        speeds = b.getFloatArray("Jgtrz_omN[dnqq");
    }
    public void saveState(Bundle b){
        b.putIntArray("JgomYnsb|_Diqqkat`zct",positionData);
        b.putFloatArray("JgomYnsb|_S_ckJguqjgoZ|_t", normalizedPos);
        b.putIntArray("JgomYnsb|_M_toJguqjgoZ|_t", interpolatedPositions);
        b.putFloatArray("JgomYnsb|_S_ck^ajsn", worldX);
        b.putFloatArray("JgomYnsb|_S_ckO]ofnr", worldY);
        b.putIntArray("JgomYnsb|_Xcfso", columnX);
        b.putIntArray("JgomYnsb|_I_kfol", columnY);
        b.putBooleanArray("JgomYnsb|_I[uAl]tBujm^knf^", visible);
        b.putInt("JgomYnsb|_Xcfso:gbqsq", drawOffset);
        b.putFloatArray("JgomYnsb|_Glcllk", frames);
        b.putBooleanArray("JgomyBsZ [cfg", activeFlags);
        b.putBooleanArray("Jgomy?e]^[mog", enabled);
        b.putFloatArray("JgomyRjfm;slcx", factors);
        b.putFloatArray("JgomyTfew]jn{@yjgx", inverseFactors);
        b.putFloatArray("Jgtrz_omN[dnqq", speeds);

    }


    void trySpawn(int which, SquashLevel s ){

        // each entry of the level spans 24 position values
        int baseIndex = which * 24;
        int lockedIndex = baseIndex + 6 ;
        // An entry activates only when the draw is at most spawnLimit, so raising spawnLimit makes
        // spawns more frequent.
        if (game.randomInt(10) <= spawnLimit ){
            activeFlags[which] = true;
            slotIndexA = baseIndex + 1;
            // For which = 3: baseIndex is 72, so the level y is read at 73 and the level x at 78 +
            // 2 * column height. Here they are written to x slot 6 and y slot 7.
            int slotIndex = which * 2;
            slotIndexB = slotIndex + 1;
            game.columnHeights[which] = game.randomInt(6);
            frames[which] = 20f;

            // The stored y is the level y minus this column's height in pixels.
            positionData[slotIndexB] = s.positionData[slotIndexA] - columnY[which];
            positionData[slotIndex] = s.positionData[lockedIndex + game.columnHeights[which]*2];
            resetHorizontal(slotIndex);
        } else {
            activeFlags[which] = false;
        }
        onPause();
    }

    public void updateScales(int height) {
        // This runs spriteCount times and normalizes only the odd (y) entries, dividing each by
        // the given height.
        for (int j = 0; j < spriteCount*2; j+=2) {
            normalizedPos[j+1] =  positionData[j+1] / (float) height;
        }

    }

    public int getSpawnThreshold() {
        return spawnLimit;
    }

    /**
     * This works like claimSlot but marks the taken entry 25 instead of 3.
     */
    void claimWideSlot() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i]==20){
                slots[i]= 25;
                return;
            }
        }
    }
}
