/*
 * Runs a one-sprite helper that follows the player and pulls nearby level blocks toward the arena.
 * Each onPause places the helper relative to the player, marks active blocks whose centers come
 * within detectRange of the player's center on both axes as caught, and moves each caught block a
 * growing fraction of its remaining distance. The level's speeds array holds each block's pull
 * rate and squashSpeeds holds how fast that rate grows; releaseAll resets both to 0.005 and
 * resetAnimation resets squashSpeeds. changeZoom widens the catch range in fixed steps, and the
 * active flag and growth rates go to and from a Bundle.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class SquashBehavior extends SpriteData
{
    SquashGameScreen levelState;
    float maxSpeed = 3.0f;
    float gravity = 4.62f;
    float[] squashSpeeds;
    float zoomFactor = 1.5f;
    float detectRange;
    TrackingItem controlState;
    Sprite playerEntity;

    public SquashBehavior(int i10, GameWorld gameWorld)
    {
        super(i10, gameWorld);
        int[] ox = this.offsetX;
        int i12 = gameWorld.viewWidth;
        int[] oy = this.offsetY;
        int i15 = gameWorld.viewHeight;
        // A single sprite using cell 17, with offsets that are half of a fixed fraction of the
        // view size: a viewWidth of 800 gives (int) 56.5 = 56.
        this.count = 1;
        this.cellIndex[0] = 17;
        ox[0] = (int) (i12 * 0.14125 / 2.0);
        oy[0] = (int) (i15 * 0.0811688311688312 / 2.0);
        this.levelState = gameWorld.chests;
        this.playerEntity = gameWorld.sceneRenderer;
        this.controlState = gameWorld.spawner;
        // One growth rate per block, sized to match the level's speeds array.
        this.squashSpeeds = new float[this.levelState.speeds.length];
        Arrays.fill(this.squashSpeeds, 0.005f);
        // Player width 40, zoom 1.5 and baseX 60 give 60 + 20 + 30 = 110.
        this.detectRange = ((this.playerEntity.width * this.zoomFactor) + (this.playerEntity.width / 2)) + (this.levelState.baseX / 2);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // When collected, the helper sits at the player's x; otherwise it shifts right by half of
        // offsetX, and in both cases it sits offsetY above the player.
        if (this.controlState.collected)
        {
            this.targetPos[0] = (int) this.playerEntity.getScreenX();
        }
        else
        {
            this.targetPos[0] = ((int) this.playerEntity.getScreenX()) + (this.offsetX[0] / 2);
        }
        this.targetPos[1] = ((int) this.playerEntity.getScreenY()) - this.offsetY[0];
        int blockCount = this.levelState.spriteCount;
        for (int i10 = 0; i10 < blockCount; i10++)
        {
            SquashGameScreen level = this.levelState;
            // Catch blocks that come within range of the player
            if (!level.activeFlags2[i10] && level.activeFlags[i10] && Math.abs(level.positionData[i10 * 2] + (level.baseX / 2) - (this.playerEntity.screenX + (this.playerEntity.width / 2))) < this.detectRange)
            {
                // The vertical check runs only after the horizontal one passes, and both compare
                // the block's center (position plus half the base size) with the player's center.
                SquashGameScreen level2 = this.levelState;
                int i11 = (i10 * 2) + 1;
                if (Math.abs(level2.positionData[i11] + (level2.baseY / 2) - (this.playerEntity.screenY + (this.playerEntity.height / 2))) < this.detectRange)
                {
                    this.levelState.activeFlags2[i10] = true;
                    // A block caught on this call is not pulled until the next call.
                    continue;
                }
            }
            if (this.levelState.activeFlags2[i10])
            {
                // Pull caught blocks toward the arena center with growing speed
                int i12 = i10 * 2;
                // The target is the arena position plus half the player size; f10 and f11 are the
                // remaining distances to it.
                float f10 = SquashGameScreen.arena.screenX + (this.playerEntity.getWidth() / 2) - this.levelState.positionData[i12];
                float f11 = SquashGameScreen.arena.screenY + (this.playerEntity.getHeight() / 2) - this.levelState.positionData[i12 + 1];
                SquashGameScreen level3 = this.levelState;
                float[] fArr = level3.speeds;
                // The step uses the current rate before it grows: a distance of 200 at 0.005 moves
                // 1 pixel.
                float f12 = f10 * fArr[i10];
                float f13 = f11 * fArr[i10];
                fArr[i10] += this.squashSpeeds[i10];
                float[] fArr2 = this.squashSpeeds;
                // Each frame the growth rate rises by 0.001, capped at 0.25.
                fArr2[i10] += 0.001f;
                if (fArr2[i10] > 0.25f)
                {
                    fArr2[i10] = 0.25f;
                }
                int[] iArr2 = level3.positionData;
                // The int cast truncates, so a step under one pixel is lost until the rate grows.
                iArr2[i12] = (int) (iArr2[i12] + f12);
                iArr2[i12 + 1] = (int) (iArr2[i12 + 1] + f13);
                level3.resetHorizontal(i12);
                this.levelState.resetVertical(i12 + 1);
            }
        }
    }

    @Override
    public void resetAnimation()
    {
        Arrays.fill(this.squashSpeeds, 0.005f);
        super.resetAnimation();
    }

    @Override
    public void onResume()
    {
        this.startPos[0] = (int) this.playerEntity.getScreenX();
    }

    void releaseAll()
    {
        int blockCount = this.levelState.spriteCount;
        for (int i10 = 0; i10 < blockCount; i10++)
        {
            SquashGameScreen level = this.levelState;
            if (level.activeFlags2[i10])
            {
                // Only caught blocks are cleared, and both their flags are reset together.
                level.activeFlags[i10] = false;
                level.activeFlags2[i10] = false;
            }
            // Every block's rates are reset, whether or not it was caught.
            this.squashSpeeds[i10] = 0.005f;
            level.speeds[i10] = 0.005f;
        }
    }

    public void restoreState(Bundle bundle)
    {
        // The keys must match those in saveState; the restored array replaces the one sized in the
        // constructor.
        this.active = bundle.getBoolean("TYmmkrOh|cgcgqLfgarce");
        this.squashSpeeds = bundle.getFloatArray("S]xoYnf^l");
    }

    public void saveState(Bundle bundle)
    {
        bundle.putBoolean("TYmmkrOh|cgcgqLfgarce", this.active);
        bundle.putFloatArray("S]xoYnf^l", this.squashSpeeds);
    }

    void setActive(boolean z10)
    {
        this.active = z10;
    }

    void changeZoom()
    {
        float f10 = this.zoomFactor;
        // Steps go 1.5, 2.5, 5, 10 and then stay at 10; exact float comparison works because
        // zoomFactor is only ever assigned these literals.
        if (f10 == 1.5f)
        {
            this.zoomFactor = 2.5f;
        }
        else if (f10 == 2.5f)
        {
            this.zoomFactor = 5.0f;
        }
        else if (f10 == 5.0f)
        {
            this.zoomFactor = 10.0f;
        }
        // The catch range is recomputed so that the new zoom takes effect on the next onPause.
        updateDetectRange();
    }

    void updateDetectRange()
    {
        // Same formula as in the constructor: width 40, zoom 2.5 and baseX 60 give 100 + 20 + 30 =
        // 150.
        this.detectRange = ((this.playerEntity.width * this.zoomFactor) + (this.playerEntity.width / 2)) + (this.levelState.baseX / 2);
    }
}
