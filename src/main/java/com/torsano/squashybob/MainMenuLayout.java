/*
 * Lays out five equally sized textured sprites in a row below the wave panel. initSizes gives
 * every sprite the same base size and a 1.2 times enlarged size. layoutButtons places sprites 0 to
 * 2 side by side, all pulled left by two sprite widths, and lays sprites 3 and 4 over sprites 1
 * and 2. The centre and half-width getters read those positions.
 */
package com.torsano.squashybob;

import java.util.Arrays;

public class MainMenuLayout extends TexturedSprite {
    TexturedSprite basePanel;
    GameWorld game;
    // Read and set by MainActivity's Back handling.
    boolean shown;

    public MainMenuLayout(int count, int levels, GameWorld g) {
        super(count, levels, g);
        game = g;
        // initSizes and setBasePanel must both run before layoutButtons, which reads defaultZ and
        // basePanel.
        initSizes();
        setBasePanel(g.waves);
        layoutButtons();
    }

    public int getCenterX0(){
        return  positionData[0] + sizeX[0]/2;

    }

    public int getCenterY0(){
        return  positionData[1] + sizeY[1]/2;

    }

    public int getHalfWidth0(){
        return  sizeX[0]/2;

    }

    /**
     * Centre of sprite 2, whose pair is positionData[4] and [5].
     */
    public int getCenterX4(){
        return  positionData[4] + sizeX[2]/2;

    }

    public int getCenterY4(){
        return  positionData[5] + sizeY[2]/2;

    }

    public int getHalfWidth2(){
        return  sizeX[2]/2;

    }

    public int getCenterX1(){
        return  positionData[2] + sizeX[1]/2;

    }

    public int getCenterY1(){
        return  positionData[3] + sizeY[1]/2;

    }

    public int getHalfWidth1(){
        return  sizeX[1]/2;

    }

    /**
     * Every sprite shares one size taken from the view: viewWidth 720 gives 111. The enlarged size
     * is 1.2 times that, 133, and offsetX = (133 - 111)/2 = 11 is half the growth. factors holds
     * 0.5 at each sprite's x entry and inverseFactors holds its reciprocal, 2.
     */
    void initSizes(){
        Arrays.fill(sizeX, (int)(0.1550*game.viewWidth));
        Arrays.fill(sizeY, (int)(0.1014610389610390*game.viewHeight));
        defaultZ = sizeX[0];
        textureId2 = sizeY[0];
        defaultSize = (int)(defaultZ*1.2f);
        defaultHeight = (int)(textureId2*1.2f);
        offsetX = (defaultSize - sizeX[0])/2;
        offsetY = (defaultHeight - sizeY[0])/2;
        factors[0] = 0.5f;
        factors[2] = 0.5f;
        factors[4] = 0.5f;
        factors[6] = 0.5f;
        factors[8] = 0.5f;

        inverseFactors[0] = 1f/factors[0];
        inverseFactors[2] = 1f/factors[2];
        inverseFactors[4] = 1f/factors[4];
        inverseFactors[6] = 1f/factors[6];
        inverseFactors[8] = 1f/factors[8];
    }

    void setBasePanel(TexturedSprite s){
        basePanel = s;
    }

    /**
     * With leftOffset 0 and defaultZ 111, sprite 2 starts at x 0, sprite 1 at (int)-138.75 = -138
     * and sprite 0 at (int)(-138 - 138.75) = -276. The shift of 222 then moves them to -498, -360
     * and -222. All share sprite 2's y, one vertical margin below the wave offset plus the base
     * panel's index.
     */
    public void layoutButtons(){
        spriteCount = 5;
        positionData[4] = game.leftOffset;
        positionData[5] = (int)(game.waves.offsets[1] + basePanel.getBaseIndex() + 1.0f * game.verticalMargin);
        positionData[2] = (int)(positionData[4]  - 1.25f*defaultZ);
        positionData[3] = positionData[5];
        positionData[0] = (int)(positionData[2] - 1.25f*defaultZ);
        positionData[1] = positionData[5];
        positionData[0] -= defaultZ*2;
        positionData[2] -= defaultZ*2;
        positionData[4] -= defaultZ*2;
        positionData[6] -= defaultZ*2;
        positionData[8] -= defaultZ*2;
        // Sprites 3 and 4 take the positions of sprites 1 and 2, so each off mark sits on its
        // button.
        positionData[6] = positionData[2];
        positionData[7] = positionData[3];
        positionData[8] = positionData[4];
        positionData[9] = positionData[5];
        // Each sprite's x as a fraction of screenWidth.
        normalizedPos[0] = positionData[0]/(float)game.screenWidth;
        normalizedPos[2] = positionData[2]/(float)game.screenWidth;
        normalizedPos[4] = positionData[4]/(float)game.screenWidth;
        normalizedPos[6] = positionData[6]/(float)game.screenWidth;
        normalizedPos[8] = positionData[8]/(float)game.screenWidth;
        setOpValue(1F);
        frames[0] = 4F;
        frames[1] = 5F;
        frames[2] = 6F;
        frames[3] = 7F;
        frames[4] = 7F;
        // spriteIds[3] holds the x that centres a sprite on the screen, and spriteIds[2] holds
        // sprite 2's shifted start.
        spriteIds[3] = game.leftOffset + game.screenWidth/2 - defaultZ/2;
        spriteIds[2] = positionData[4];
    }

    /**
     * Shows or hides the off mark (sprite 3 for sound, 4 for music), as on the layout screen.
     */
    public void setOffState(int index, boolean off){
        setActive(index, off);
    }
}
