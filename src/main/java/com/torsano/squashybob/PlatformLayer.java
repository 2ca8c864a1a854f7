package com.torsano.squashybob;

import java.util.Arrays;

public class PlatformLayer extends SpriteBatch {

    public PlatformLayer(final int maxSprites, final int disableAudio, final GameWorld settings) {
        super(maxSprites, disableAudio, settings);

        allocateBuffers();
        allocateCells();

        // Five rows, matching the five position pairs and cell slots set below.
        rowCount = 5;

        setSpriteSize((int) (settings.horizontalMargin * 0.75f), (int) (settings.viewHeight * 0.0539772727272727));

        // Set offsets
        positionPairs[0] = 0;
        positionPairs[1] = 0;
        positionPairs[2] = edgeWidth;
        positionPairs[3] = 0;
        positionPairs[4] = 0;
        positionPairs[5] = segmentHeight;
        positionPairs[6] = edgeWidth;
        positionPairs[7] = segmentHeight;
        // The fifth sprite sits flush with the right side: viewWidth minus edgeWidth.
        positionPairs[8] = settings.viewWidth - edgeWidth;
        positionPairs[9] = 0;
        setCellSlot(0, 14);
        setCellSlot(1, 15);
        setCellSlot(2, 16);
        setCellSlot(3, 19);
        setCellSlot(4, 18);

        Arrays.fill(activeFlags, false);
    }
}
