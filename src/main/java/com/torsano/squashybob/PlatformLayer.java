/*
 * Sets up a fixed batch of five sprites, each three quarters of the horizontal margin wide, places
 * them from the view size and leaves all of them inactive.
 */
package com.torsano.squashybob;

import java.util.Arrays;

public class PlatformLayer extends SpriteBatch {

    public PlatformLayer(final int maxSprites, final int disableAudio, final GameWorld settings) {
        super(maxSprites, disableAudio, settings);

        allocateBuffers();
        allocateCells();

        spriteCount = 5;

        setSpriteSize((int) (settings.horizontalMargin * 0.75f), (int) (settings.viewHeight * 0.0539772727272727));

        // Set offsets
        positionData[0] = 0;
        positionData[1] = 0;
        positionData[2] = spriteWidth;
        positionData[3] = 0;
        positionData[4] = 0;
        positionData[5] = spriteHeight;
        positionData[6] = spriteWidth;
        positionData[7] = spriteHeight;
        // The fifth sprite's x puts its right edge on the view's right edge, while the first four
        // form a 2 by 2 block at the top left.
        positionData[8] = settings.viewWidth - spriteWidth;
        positionData[9] = 0;
        setFrame(0, 14);
        setFrame(1, 15);
        setFrame(2, 16);
        setFrame(3, 19);
        setFrame(4, 18);

        Arrays.fill(activeFlags, false);
    }
}
