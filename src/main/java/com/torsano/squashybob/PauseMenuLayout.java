package com.torsano.squashybob;

import java.util.Arrays;

/**
 * Pause menu with four same-sized sprites. positions stay unset until layoutButtons() is called.
 */
public class PauseMenuLayout extends TexturedSprite {
    GameWorld game;

    public PauseMenuLayout(int count, int levels, GameWorld g) {
        super(count, levels, g);
        game = g;
        initSizes();
    }

    private void initSizes() {
        Arrays.fill(sizeX, (int)(0.1550*game.viewWidth));
        Arrays.fill(sizeY, (int)(0.1014610389610390*game.viewHeight));
        defaultZ = sizeX[0];
        textureId2 = sizeY[0];
        defaultSize = (int)(defaultZ*1.2f);
        defaultHeight = (int)(textureId2*1.2f);
        activeCount = 4;
    }

    public int getCenterX3(){
        return  positionData[6] + sizeY[3]/2;

    }

    public int getCenterY3(){
        return  positionData[7] + sizeY[3]/2;

    }

    public int getHalfWidth3(){
        return  sizeX[3]/2;

    }

    public int getCenterX4(){
        return  positionData[4] + sizeY[2]/2;

    }

    public int getCenterY4(){
        return  positionData[5] + sizeY[2]/2;

    }

    public int getHalfWidth2(){
        return  sizeX[2]/2;

    }

    public int getCenterX1(){
        return  positionData[2] + sizeY[1]/2;

    }

    public int getCenterY1(){
        return  positionData[3] + sizeY[1]/2;

    }

    public int getHalfWidth1(){
        return  sizeX[1]/2;

    }

    public int getCenterX0(){
        return  positionData[0] + sizeY[0]/2;

    }

    public int getCenterY0(){
        return  positionData[1] + sizeY[0]/2;

    }

    public int getHalfWidth0(){
        return  sizeX[0]/2;

    }

    void layoutButtons(){
        // Half of the 20% enlargement, which keeps a grown sprite centred.
        offsetX = (defaultSize - sizeX[0])/2;
        labelPos[1] = game.leftOffset + offsetX;
        // Centres a sprite between sparks.dx[0] + leftOffset and screenWidth + leftOffset. For
        // example, with leftOffset 0, dx 400 and width 1000, a 150-wide sprite lands at 400 + 300
        // - 75 = 625.
        labelPos[2] = game.sparks.dx[0] + game.leftOffset + (game.screenWidth + game.leftOffset - (game.sparks.dx[0] + game.leftOffset))/2 - sizeX[0]/2;
        // Sits four sprite widths outside its neighbour.
        labelPos[0] = labelPos[1] - sizeX[0]*4;
        labelPos[3] = labelPos[2] + sizeX[0]*4;
        frames[0] = 4F;
        frames[1] = 10F;
        frames[2] = 9F;
        frames[3] = 8F;
        positionData[0] = labelPos[0];
        positionData[1] = game.viewportHeight - defaultHeight;
        positionData[2] = labelPos[3];
        // Sprites 1 to 3 share column labelPos[3] and are stacked around the viewport centre at
        // -2h, -h/2 and +h.
        positionData[3] = game.viewportHeight/2 - defaultHeight*2;
        positionData[4] = labelPos[3];
        positionData[5] = game.viewportHeight/2 - defaultHeight / 2;
        positionData[6] = labelPos[3];
        positionData[7] = game.viewportHeight/2 + defaultHeight;
        uScales[0] = positionData[0]/(float)game.screenWidth;
        uScales[2] = positionData[2]/(float)game.screenWidth;
        uScales[4] = positionData[4]/(float)game.screenWidth;
        uScales[6] = positionData[6]/(float)game.screenWidth;
        frameBase[0] = 0.5f;
        frameBase[2] = 0.5f;
        frameBase[4] = 0.5f;
        frameBase[6] = 0.5f;
        frameExtent[0] = 1f/frameBase[0];
        frameExtent[2] = 1f/frameBase[2];
        frameExtent[4] = 1f/frameBase[4];
        frameExtent[6] = 1f/frameBase[6];

    }
}
