package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Sprites are stored as interleaved pairs: even index i is the x slot, i+1 the y slot, so
 * per-sprite arrays use i/2.
 */
public class BallSwarm extends SpriteBatch{

    int cursor;
    GameWorld settings;

    public BallSwarm(int h, int w, GameWorld settings){
        super(h, w, settings);
        this.settings = settings;
        setSpriteSize((int)(.025 * settings.viewWidth), (int)(.0162337662337662 * settings.viewHeight));
        initBatch();
        allocateCells();
        // The count is set after allocation because reset() uses it as the number of entries to
        // randomise.
        spriteCount = 100;
    }

    public void updateBodies(){
        // Only the x slot can change direction; the y slot always moves forward.
        for(int i = 0; i < getCount() * 2; i = i + 2){
            if(isMovingForward(i)){
                moveForward(i);
            }
            else{
                moveBackward(i);
            }
            moveForward(i+1);
            // Vertical speed drops by 0.2 per update while above 1, e.g. 10 falls to about 1 after
            // 45 updates.
            if(getSpeed(i + 1) > 1){
                setSpeed(i + 1, getSpeed(i + 1) - .2f);
            }
            checkEdgeX(i); checkEdgeY(i + 1);
        }
    }

    void restoreState(Bundle game){
        // Each key must match the one used in saveState; the arrays are replaced outright.
        positionData = game.getIntArray("WYxsoam^{=pitcpfgskq");
        stateData = game.getIntArray("WYxsoam^{FflrBvgxcolbmmm");
        motionData = game.getFloatArray("WYxsoam^Z_bfEnvjjht_u^{");
        speeds = game.getFloatArray("WYxsoam^dcn_");
        inverseSpeeds = game.getFloatArray("WYxsoam^^_mieh{q");
        variants = game.getFloatArray("WYxsoam^{=vltdulLqgkfl");
        directions = game.getBooleanArray("WYxsoam^{;e^");
        spriteCount = game.getInt("WYxsoam^{HvgddyLuCx_x");
    }

    void saveState(Bundle game){
        game.putIntArray("WYxsoam^{=pitcpfgskq", positionData);
        game.putIntArray("WYxsoam^{FflrBvgxcolbmmm", stateData);
        game.putFloatArray("WYxsoam^Z_bfEnvjjht_u^{", motionData);
        game.putFloatArray("WYxsoam^dcn_", speeds);
        game.putFloatArray("WYxsoam^^_mieh{q", inverseSpeeds);
        game.putFloatArray("WYxsoam^{=vltdulLqgkfl", variants);
        game.putBooleanArray("WYxsoam^{;e^", directions);
        game.putInt("WYxsoam^{HvgddyLuCx_x", spriteCount);
    }

    void reset(){
        Arrays.fill(activeFlags, true);
        for(cursor = 0; cursor < (spriteCount * 2); cursor = cursor + 2){
            speeds[cursor + 1] = settings.randomFloat(8.0f, 12.0f);
            // Inverse speeds are stored alongside speeds so movement need not divide each update.
            inverseSpeeds[cursor + 1] = 1.0f/speeds[cursor + 1];
            speeds[cursor] = settings.randomFloat(1, 20.0f);
            inverseSpeeds[cursor] = 1.0f/speeds[cursor];
            variants[cursor/2] = settings.randomInt(3);
        }
        for(cursor = 0; cursor < spriteCount; cursor = cursor + 2){
            directions[cursor] = false;
        }
        for(cursor = spriteCount/2; cursor < (spriteCount * 2); cursor = cursor + 2){
            directions[cursor] = true;
        }
        // Cleared last, because the loops above read the old count.
        spriteCount = 0;
    }
}
