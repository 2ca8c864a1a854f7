/*
 * A batch of up to 100 particles whose x,y pairs drift each frame. x steps forward or back
 * according to a per-particle flag, while y always advances with a factor that decays. reset
 * randomises the factors and frames, and the full arrays are saved to and restored from a Bundle.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class BallSwarm extends SpriteBatch{

    int cursor;
    GameWorld settings;

    public BallSwarm(int h, int w, GameWorld settings){
        super(h, w, settings);
        this.settings = settings;
        setSpriteSize((int)(.025 * settings.viewWidth), (int)(.0162337662337662 * settings.viewHeight));
        allocateBuffers();
        allocateCells();
        // spriteCount is set only after allocation; reset reads it as the particle total and then
        // sets it to zero.
        spriteCount = 100;
    }

    public void updateBodies(){
        for(int i = 0; i < getBlockCount() * 2; i = i + 2){
            if(isEnabled(i)){
                increasePositionByStep(i);
            }
            else{
                decreasePositionByStep(i);
            }
            increasePositionByStep(i+1);
            // The y factor falls by .2 per call while it is above 1, so 8.0 goes to 7.8, then 7.6,
            // and on until it is no longer above 1.
            if(getFactor(i + 1) > 1){
                setFactor(i + 1, getFactor(i + 1) - .2f);
            }
            syncAt(i); snapY(i + 1);
        }
    }

    void restoreState(Bundle game){
        // Each array reference is replaced by the one in the Bundle, so restoring needs an earlier
        // saveState under the same keys.
        positionData = game.getIntArray("WYxsoam^{=pitcpfgskq");
        previousPositions = game.getIntArray("WYxsoam^{FflrBvgxcolbmmm");
        normalizedPos = game.getFloatArray("WYxsoam^Z_bfEnvjjht_u^{");
        factors = game.getFloatArray("WYxsoam^dcn_");
        inverseFactors = game.getFloatArray("WYxsoam^^_mieh{q");
        frames = game.getFloatArray("WYxsoam^{=vltdulLqgkfl");
        enabled = game.getBooleanArray("WYxsoam^{;e^");
        spriteCount = game.getInt("WYxsoam^{HvgddyLuCx_x");
    }

    void saveState(Bundle game){
        game.putIntArray("WYxsoam^{=pitcpfgskq", positionData);
        game.putIntArray("WYxsoam^{FflrBvgxcolbmmm", previousPositions);
        game.putFloatArray("WYxsoam^Z_bfEnvjjht_u^{", normalizedPos);
        game.putFloatArray("WYxsoam^dcn_", factors);
        game.putFloatArray("WYxsoam^^_mieh{q", inverseFactors);
        game.putFloatArray("WYxsoam^{=vltdulLqgkfl", frames);
        game.putBooleanArray("WYxsoam^{;e^", enabled);
        game.putInt("WYxsoam^{HvgddyLuCx_x", spriteCount);
    }

    void reset(){
        Arrays.fill(activeFlags, true);
        for(cursor = 0; cursor < (spriteCount * 2); cursor = cursor + 2){
            factors[cursor + 1] = settings.randomFloat(8.0f, 12.0f);
            // Each inverse is kept as the reciprocal of its factor.
            inverseFactors[cursor + 1] = 1.0f/factors[cursor + 1];
            factors[cursor] = settings.randomFloat(1, 20.0f);
            inverseFactors[cursor] = 1.0f/factors[cursor];
            frames[cursor/2] = settings.randomInt(3);
        }
        // Even indexes below spriteCount get false, and even indexes from spriteCount up to twice
        // it get true: with 100, indexes 0 to 98 are false and 100 to 198 are true.
        for(cursor = 0; cursor < spriteCount; cursor = cursor + 2){
            enabled[cursor] = false;
        }
        for(cursor = spriteCount; cursor < (spriteCount * 2); cursor = cursor + 2){
            enabled[cursor] = true;
        }
        spriteCount = 0;
    }
}
