/*
 * Two strips, each the full viewport width and twice the vertical margin tall, placed flush with
 * the top and bottom of the viewport.
 */
package com.torsano.squashybob;

public class WallLayout extends QuadBatchRenderer {

    public WallLayout(int i, int j, GameWorld settings){
        super(i, j, settings);
        //Positions are written directly into the raw position array
        allocateCells();
        setSpriteSize(settings.viewportWidth, settings.verticalMargin * 2);
        positionData[0] = 0; positionData[1] = 0;
        positionData[2] = 0; positionData[3] = settings.viewportHeight - spriteHeight;
        spriteCount = 2;
    }

}
