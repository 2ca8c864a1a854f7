/*
 * Manages a group of sprites laid out against level and grid data; spawnItem randomly activates a
 * slot and places it at a y read from the level and an x read from a grid column. The constructor
 * sizes every column from fractions of the view and keeps that first size in baseX and baseY,
 * which resetAll fills back in. writeState and readState move the group's arrays and counters
 * through a Bundle under matching keys, so a key changed in one must change in the other.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class SpriteGroup extends BlockRow {

    /**
     * Twelve slots, all set to 26, the same frame spawnItem gives an activated sprite.
     */
    int[] slotValues = new int[12];
    int itemCount2;
    GameWorld world3;

    public SpriteGroup(int numberItems, int itemSpacing, GameWorld world){
        super(numberItems, itemSpacing, world);
        world3 = world;

        SquashLevel levels = world.trailEffects;

        // Column width is 7.5% of the view width; e.g. 1080 gives 81, and worldX then stores
        // 81/1080 = 0.075.
        Arrays.fill(columnX, (int)(world.viewWidth * 0.075));
        Arrays.fill(columnY, (int)(world.viewHeight * 0.0430194805194805));
        Arrays.fill(worldY, columnY[0] / (float)world.viewHeight);
        Arrays.fill(worldX, columnX[0]/(float)world.viewWidth);

        allocateBuffers();
        allocateCells();

        // Kept so resetAll can refill the columns with these values.
        this.baseX = columnX[0];
        baseY = columnY[0];
        Arrays.fill(visible, false);
        // factors and inverseFactors start as reciprocals, 0.5 and 2.0.
        Arrays.fill(factors, 0.5f);
        Arrays.fill(inverseFactors, 2.0f);
        spriteCount = world.rowCount;
        spawnLimit = 4;

        Arrays.fill(slotValues, 26);

    }

    public void writeState(Bundle b){

        b.putIntArray("JYtc Aphz^jhcslk", positionData);
        b.putFloatArray("JYtc PfZt=pitcpfgskq", normalizedPos);
        b.putIntArray("JYtc Jfkx=pitcpfgskq", interpolatedPositions);
        b.putFloatArray("JYtc PfZtQj^vg", worldX);
        b.putFloatArray("JYtc PfZtBfcig{", worldY);
        b.putIntArray("JYtc Uj]|b", columnX);
        b.putIntArray("JYtc Ffbobu", columnY);
        b.putBooleanArray("QQzb&Dg[wVv", visible);
        b.putInt("JYtc Uj]|bC[ej|h", drawOffset);
        b.putInt("JYtc Gu^umDinkl[zdj", itemCount2);
        b.putFloatArray("JYtc DsZu_t", frames);
        b.putBooleanArray("JYtc BsZ [cfg", activeFlags);
        b.putBooleanArray("JYtc ?e]^[mog", enabled);
        b.putFloatArray("JYtc Rjfm", factors);
        b.putFloatArray("JYtc Tfew]jn{", inverseFactors);
    }

    public void spawnItem(int i, SquashLevel level, GridLayout gl){

        // A higher spawnLimit activates slots more often; on a failed roll the slot is only
        // deactivated and its position is left as it was.
        if (world3.randomInt(10) <= spawnLimit){
            activeFlags[i] = true;
            world3.columnHeights[i] = world3.randomInt(2);
            frames[i] = 26;

            int j = i*2;
            // Item i takes the y at index 1 + i*24 of the level's positions, which is the y of
            // pair 12*i, and an x from the grid column chosen by the level kind plus the random
            // columnHeights value.
            positionData[j+1] = level.positionData[1 + i*24];
            positionData[j] = gl.columnX[level.levelKinds[i] + world3.columnHeights[i]];
            resetHorizontal(j);
        }
        else activeFlags[i] = false;
     }

    /**
     * Stores each y position as a ratio of the given height.
     * */
    public void computeRatios(int count){

        // Only odd (y) entries are converted; e.g. y 540 with count 1080 stores 0.5. A count of 0
        // gives an infinite or NaN ratio.
        for (int i = 0; i < spriteCount*2; i+=2){

            normalizedPos[i+1] = positionData[i+1] / (float)count;
        }
    }

    public void resetAll(){

        Arrays.fill(columnX, (int)baseX);
        Arrays.fill(columnY, (int)baseY);
        Arrays.fill(worldY, columnY[0] / (float)world3.screenHeight);
        Arrays.fill(worldX, columnX[0] / (float)world3.screenWidth);
        Arrays.fill(visible, false);
        Arrays.fill(factors, 0.5f);
        Arrays.fill(inverseFactors, 2.0f);

        onPause();
    }

    public void readState(Bundle b){

        // Each field is replaced by the bundle's array rather than copied into, so array lengths
        // follow what writeState stored; a missing key leaves arrays null and ints 0, as Bundle
        // returns those by default.
        positionData = b.getIntArray("JYtc Aphz^jhcslk");
        normalizedPos = b.getFloatArray("JYtc PfZt=pitcpfgskq");
        interpolatedPositions = b.getIntArray("JYtc Jfkx=pitcpfgskq");
        worldX = b.getFloatArray("JYtc PfZtQj^vg");
        worldY = b.getFloatArray("JYtc PfZtBfcig{");
        columnX = b.getIntArray("JYtc Uj]|b");
        columnY = b.getIntArray("JYtc Ffbobu");
        visible = b.getBooleanArray("QQzb&Dg[wVv");
        drawOffset = b.getInt("JYtc Uj]|bC[ej|h");
        itemCount2 = b.getInt("JYtc Gu^umDinkl[zdj");
        frames = b.getFloatArray("JYtc DsZu_t");
        activeFlags = b.getBooleanArray("JYtc BsZ [cfg");
        enabled = b.getBooleanArray("JYtc ?e]^[mog");
        factors = b.getFloatArray("JYtc Rjfm");
        inverseFactors = b.getFloatArray("JYtc Tfew]jn{");
    }
}
