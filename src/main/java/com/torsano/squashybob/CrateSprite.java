/*
 * Manages the crate sprites of one CrateType. init sizes and allocates them, sets state 2 and
 * registers the object in game.crateItemsByType. reset and openCrate send every odd slot of
 * positionData back to its start height. saveState and loadState move positions, counters, rewards
 * and flags through a Bundle.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class CrateSprite extends SpriteBatch {

    public enum CrateType
    {
        Crate
    }
    CrateType crateType;


    int crateFrames;
    int[] rewards;

    GameWorld game;
    int state;

    public CrateSprite(int max, int ppi, CrateType type, GameWorld game)
    {
        super(max,ppi,game);
        this.crateType=type;
        rewards=new int[max/30];
        this.game=game;
        init();
    }

    int getState()
    {
        return state;
    }

    public String getTypeName()
    {
        return crateType.toString();
    }



    void init()
    {
        setSpriteSize(game.horizontalMargin,game.verticalMargin);
        allocateBuffers();
        allocateCells();
        state=2;
        spriteCount=game.rowCount;
        // Registers this object under CrateType.Crate so other code can look it up by type.
        game.crateItemsByType.put( CrateType.Crate,this);
        spawnLimit=3;
    }

    public void reset()
    {
        switch (crateType)
        {
            case Crate:
            {
                crateFrames=0;
                state=2;
                Arrays.fill(activeFlags,false);
                Arrays.fill(rewards,0);
                // The odd slots hold the y values. Each one moves to -spriteHeight and its
                // normalized copy follows; with spriteHeight 50 and screenHeight 1000,
                // normalizedPos becomes -0.05. resetPair then updates that slot.
                for(int i=1;i<positionData.length;i+=2) {
                    positionData[i] = -spriteHeight;
                    normalizedPos[i] = positionData[i]/(float)game.screenHeight;
                    resetPair(i);
                }
                break;
            }
        }
    }

    void loadState(Bundle state)
    {
        // The keys here must match saveState exactly. A missing key leaves these fields null or 0,
        // which is what Bundle getters return for absent entries.
        positionData=state.getIntArray("JjgskqDhwlecp`{]y");
        interpolatedPositions=state.getIntArray("JjgskqM^zjDiqqkat`zct");
        normalizedPos=state.getFloatArray("Y]gkImpklco[vdz");
        crateFrames=state.getInt("JjgskqDnzlfhvk!GtRipf^v");
        this.state=state.getInt("JjgskqNZ!IoMeql]t");
        rewards=state.getIntArray("Jjgskqy=q`g_tdu[k");
        activeFlags=state.getBooleanArray("JjgskqEkiqbVnd");

    }
    void saveState(Bundle state)
    {
        state.putIntArray("JjgskqDhwlecp`{]y",positionData);
        state.putIntArray("JjgskqM^zjDiqqkat`zct",interpolatedPositions);
        state.putFloatArray("Y]gkImpklco[vdz",normalizedPos);
        state.putInt("JjgskqDnzlfhvk!GtRipf^v",crateFrames);
        state.putInt("JjgskqNZ!IoMeql]t",this.state);
        state.putIntArray("Jjgskqy=q`g_tdu[k",rewards);
        state.putBooleanArray("JjgskqEkiqbVnd",activeFlags);

    }


    public void openCrate(int index)
    {
        switch (crateType) {
            case Crate: {
                // Unlike reset, this deactivates only the given index and leaves state and
                // crateFrames unchanged. frames[index] is set to 4.0 for that crate.
                activeFlags[index] = false;
                Arrays.fill(rewards, 0);
                frames[index] = 4.0f;
                for(int i=1;i<positionData.length;i+=2) {
                    positionData[i] = -spriteHeight;
                    normalizedPos[i] = positionData[i]/(float)game.screenHeight;
                    resetPair(i);
                }
                break;
            }
            default:{break;}
        };
    }

    void setState(int state) {
        this.state = state;
    }
}
