package com.torsano.squashybob;

import java.util.Arrays;

public class SquashLayoutScreen  extends TexturedSprite {


    GameWorld game;

    CircleSprite renderer;

    public SquashLayoutScreen(int numentries, int maxspeed, GameWorld game) {
        super(numentries, maxspeed, game);
        this.game =game;
        renderer = game.waves;

        initLayout();
    }

    /**
     * Only even indices of scaleFactors and inverseScales are set. Each inverse is 1/0.5 = 2.
     */
    private void initLayout() {
        final double d = 0.101461038961039d;

        Arrays.fill(sizeX, (int) (0.155d * game.viewWidth));
        Arrays.fill(sizeY, (int) (d * ((double) game.viewHeight)));
        defaultZ = sizeX[0];
        textureId2 = sizeY[0];
        // Padded size is 20% larger, and the offsets centre the original size inside it. Example:
        // defaultZ 100 gives defaultSize 120 and offsetX 10.
        defaultSize = (int) (defaultZ * 1.2f);
        defaultHeight = (int) (textureId2 * 1.2f);
        offsetX = (defaultSize - sizeX[0])/2;
        offsetY = (defaultHeight - sizeY[0])/2;
        entryCount = 5;

        slotHeights[0] = 4;
        slotHeights[1] = 5;
        slotHeights[2] = 6;
        slotHeights[3] = 7;
        slotHeights[4] = 7;

        scaleFactors[0] = 0.5f;
        scaleFactors[2] = 0.5f;
        scaleFactors[4] = 0.5f;
        scaleFactors[6] = 0.5f;
        scaleFactors[8] = 0.5f;

        inverseScales[0] = 1f/scaleFactors[0];
        inverseScales[2] = 1f/scaleFactors[2];
        inverseScales[4] = 1f/scaleFactors[4];
        inverseScales[6] = 1f/scaleFactors[6];
        inverseScales[8] = 1f/scaleFactors[8];
    }

    public int getCenterX0(){
        return positions[0] + sizeY[0] /2;
    }
    public int getCenterX1(){
        return positions[1] + sizeY[1] /2;
    }
    public int getHalfWidth0(){
        return sizeX[0] /2;
    }
    public int getCenterX4(){
        return positions[4] + sizeY[2] /2;
    }
    public int getCenterX5(){
        return positions[5] + sizeY[2] /2;
    }
    public int getHalfWidth2(){
        return sizeX[2] /2;
    }
    public int getCenterX2(){
        return positions[2] + sizeY[1] /2;
    }
    public int getCenterX3(){
        return positions[3] + sizeY[1] /2;
    }
    public int getHalfWidth1(){
        return sizeX[1] /2;
    }

    /**
     * Even indices hold x and odd indices hold y. Elements are stepped leftwards 1.25 widths
     * apart, then all shifted 2 widths left. Example: leftOffset 0 and defaultZ 100 give x = -450,
     * -325, -200.
     */
    public void layoutElements(){
        positions[4] =  game.leftOffset;

        positions[5] = renderer.getSpanAt(1) + renderer.getEdgeAt(0) +
                (game.bottomOffset / 2 - sizeY[0]/2);

        positions[2] =  (int) (positions[4] - 1.25f* defaultZ);
        positions[3] = positions[5];
        positions[0] = (int) (positions[2] - 1.25f* defaultZ);
        positions[1] = positions[5];

        positions[0] -=  2 * defaultZ;
        positions[2] -=  2 * defaultZ;
        positions[4] -=  2 * defaultZ;
        // Entries 6 to 9 mirror entries 2 to 5.
        positions[6] =  positions[2];
        positions[7] =  positions[3];
        positions[8] =  positions[4];
        positions[9] =  positions[5];

        // Only x values are scaled here.
        scaledPositions[0] = positions[0] / (float)game.screenWidth;
        scaledPositions[2] = positions[2] / (float)game.screenWidth;
        scaledPositions[4] = positions[4] / (float)game.screenWidth;

        scaledPositions[6] = positions[6] / (float)game.screenWidth;
        scaledPositions[8] = positions[8] / (float)game.screenWidth;

        spriteOffsets[3] = game.leftOffset + game.screenWidth /2 - (defaultZ /2);
        spriteOffsets[2] = positions[2];


        // Must follow the position writes above, since each pair is laid out from them.
        layoutPair(0);
        layoutPair(2);
        layoutPair(4);
        layoutPair(6);
        layoutPair(8);

    }
}
