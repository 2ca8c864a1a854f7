package com.torsano.squashybob;

import java.util.Arrays;

public class GameScene extends SpriteBatch{

    /**
     * Level settings, taken from the world's trailEffects; its invScale, inverseScale, finished
     * and scaleX drive the step factors.
     */
    SquashLevel gameConfig;
    /**
     * Taken from the world's sceneRenderer; only its yTime is read, to set the step once the level
     * is finished.
     */
    Bob scoring;

    /**
     * The invScale seen on the last updateFrame call; it starts at 0, so the first call with a
     * non-zero invScale recomputes the factors.
     */
    float lastSpeed;

    public GameScene(final int mBallCount, final int verticalMargin, final GameWorld gameWorld) {
        super(mBallCount, verticalMargin, gameWorld);

        this.scoring = gameWorld.sceneRenderer;

        this.gameConfig = gameWorld.trailEffects;

        // initialize
        allocateBuffers();
        allocateCells();
        Arrays.fill(dx, gameWorld.horizontalMargin / 2);
        // dy casts before halving and spriteHeight divides before casting: viewHeight 1000 gives
        // 71.83, so dy is 71/2 = 35 and spriteHeight is (int)(71.83/1.5) = 47.
        Arrays.fill(dy, (int) (gameWorld.viewHeight*0.0718344155844156)/2);
        spriteHeight = (int) ((gameWorld.viewHeight*0.0718344155844156)/1.5);
        spriteWidth =  (int) (gameWorld.horizontalMargin/ 1.5) ;
        // Sixteen sprites, so the layout below fills positionData indices 0 to 31 as x,y pairs,
        // with x at even indices and y at odd ones.
        spriteCount = 16;
        Arrays.fill(activeFlags, true);
        // Every sprite uses frame 48 except the last four, sprites 12 to 15, which use 49.
        Arrays.fill(frames, 48);
        frames[12]=49;
        frames[13]=49;
        frames[14]=49;
        frames[15]=49;

        // Needs gameConfig to be set above, since the factor is derived from its scaleX.
        resetScale();

        // Row unit for the y values; the compound assignments below multiply it by fractions such
        // as 3.5 and truncate back to int, e.g. coorShift 81 adds 283.5, stored as 283 when the
        // slot started at 0.
        int coorShift = (int) (gameWorld.viewportHeight*0.0811688311688312);
        int x = gameWorld.leftOffset;
        positionData[0] += gameWorld.horizontalMargin/2 + x;
        positionData[1] += coorShift/2;

        positionData[2] += gameWorld.horizontalMargin*3 + x;
        positionData[3] += coorShift*1;

        positionData[4] += gameWorld.viewWidth - gameWorld.horizontalMargin + x;
        positionData[5] += coorShift/2;

        positionData[6] += gameWorld.horizontalMargin + x;
        positionData[7] += coorShift*3.5;

        positionData[8] += gameWorld.viewWidth/2 + gameWorld.horizontalMargin*2 +  x;
        positionData[9] += coorShift*3;

        positionData[10] += 0 + x;
        positionData[11] += coorShift*6;

        positionData[12] += gameWorld.horizontalMargin*4 + x;
        positionData[13] += coorShift*6f;

        positionData[14] += gameWorld.viewWidth - gameWorld.horizontalMargin*1 + x;
        positionData[15] += coorShift*5.5f;

        positionData[16] += gameWorld.horizontalMargin*2 + x;
        positionData[17] += coorShift*7.5;

        positionData[18] += gameWorld.viewWidth - gameWorld.horizontalMargin*2 + x;
        positionData[19] += coorShift*9;

        // This x is assigned rather than added, so any earlier value in this slot is dropped.
        positionData[20] = x;
        positionData[21] += coorShift*11;

        positionData[22] += gameWorld.viewWidth/2 - spriteWidth/2 + x;
        positionData[23] += coorShift*10.5;

        positionData[24] += gameWorld.horizontalMargin*3    + x;
        positionData[25] += coorShift*4;

        positionData[26] += gameWorld.horizontalMargin/2 + x;
        positionData[27] += coorShift*9;

        positionData[28] += gameWorld.viewWidth - gameWorld.horizontalMargin + x;
        positionData[29] += coorShift*11;

        positionData[30] += gameWorld.horizontalMargin*4 + x;
        positionData[31] += coorShift*8;


        // After the layout, resetVertical runs on all sixteen odd y slots and resetHorizontal on
        // all sixteen even x slots, so both work on the final coordinates.
        resetVertical(1);
        resetVertical(3);
        resetVertical(5);
        resetVertical(7);
        resetVertical(9);
        resetVertical(11);
        resetVertical(13);
        resetVertical(15);
        resetVertical(17);
        resetVertical(19);
        resetVertical(21);
        resetVertical(23);
        resetVertical(25);
        resetVertical(27);
        resetVertical(31);
        resetVertical(29);

        resetHorizontal(0);
        resetHorizontal(2);
        resetHorizontal(4);
        resetHorizontal(6);
        resetHorizontal(8);
        resetHorizontal(10);
        resetHorizontal(12);
        resetHorizontal(14);
        resetHorizontal(16);
        resetHorizontal(18);
        resetHorizontal(20);
        resetHorizontal(22);
        resetHorizontal(24);
        resetHorizontal(26);
        resetHorizontal(28);
        resetHorizontal(30);
    }

    public void updateFrame() {
        // Rewrites the step factors only when invScale has changed since the last call, not on
        // every frame.
        if (gameConfig.invScale != lastSpeed){

            lastSpeed = gameConfig.invScale;

            if (!gameConfig.finished) {
                // The step is 1/(2*inverseScale), e.g. inverseScale 1.25 gives 0.4; only the odd,
                // y, entries are written.
                float perFrame = 1.0f/(gameConfig.inverseScale*2);

                for (int i = 1; i < spriteCount *2; i=i+2) {
                    inverseFactors[i] = perFrame;
                }

            } else {
                // Once the level is finished, scoring.yTime sets the step instead, e.g. yTime 2
                // gives 0.25.
                float perFrame = 1.0f/(scoring.yTime*2);

                for (int i = 1; i < spriteCount *2; i=i+2) {
                    inverseFactors[i] = perFrame;
                }
            }
        }

        for (int j = 1; j < spriteCount*2; j = j+2) {
            decreasePositionByStep(j);
            snapY(j);

            // A sprite whose y falls below minus its own height is moved to SquashLevel.resetY and
            // re-synced through resetVertical, and onPause is called once for each sprite that
            // crosses.
            if (positionData[j] < -spriteHeight) {
                positionData[j] = SquashLevel.resetY;
                resetVertical(j);
                onPause();
            }
        }
    }


    /**
     * Update buffers with new coords
     */
    public void advanceFrames() {
        // Same move-and-wrap pass as updateFrame, but it keeps whatever step factors are already
        // set.
        for (int j = 1; j < spriteCount *2; j = j+2) {
            decreasePositionByStep(j);
            snapY(j);

            if (positionData[j] < -spriteHeight) {
                positionData[j] = SquashLevel.resetY;
                resetVertical(j);
                onPause();
            }
        }
    }

    public void resetScale() {
        // Fills every entry, x and y alike, e.g. scaleX 2 gives 0.25; updateFrame later overrides
        // the y entries when invScale changes.
        final float INV_DIVISOR = 1f / (gameConfig.scaleX*2);
        Arrays.fill(inverseFactors, INV_DIVISOR);
    }

}
