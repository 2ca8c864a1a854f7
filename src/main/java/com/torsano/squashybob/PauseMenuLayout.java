/*
 * Places four equally sized textured sprites: one alone at the bottom of the viewport and three
 * stacked near its vertical middle. It also provides button-state and position helpers for a
 * caller that slides and enlarges them. The constructor runs initSizes, which fixes the base size,
 * the 1.2 times enlarged size and a count of four. release computes the horizontal limits in
 * spriteIds, the frames and the starting positions, and must run before the positions are used.
 * The getters report centres and half widths from positionData, where sprite n's x and y are
 * entries 2n and 2n+1.
 */
package com.torsano.squashybob;

import java.util.Arrays;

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
        spriteCount = 4;
    }

    /**
     * Centre of sprite 3, whose pair is positionData[6] and [7].
     */
    public int getCenterX3(){
        return  positionData[6] + sizeX[3]/2;

    }

    public int getCenterY3(){
        return  positionData[7] + sizeY[3]/2;

    }

    public int getHalfWidth3(){
        return  sizeX[3]/2;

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

    public int getCenterX0(){
        return  positionData[0] + sizeX[0]/2;

    }

    public int getCenterY0(){
        return  positionData[1] + sizeY[0]/2;

    }

    public int getHalfWidth0(){
        return  sizeX[0]/2;

    }

    /**
     * spriteIds[2] centres a sprite in the span to the right of sparks.dx[0]. With leftOffset 0,
     * screenWidth 720, dx[0] 400 and width 111, it is 400 + 160 - 55 = 505. spriteIds[1] is inset
     * by offsetX, half the growth to the enlarged size, so offsetX is computed first.
     */
    void release(){
        offsetX = (defaultSize - sizeX[0])/2;
        spriteIds[1] = game.leftOffset + offsetX;
        spriteIds[2] = game.sparks.dx[0] + game.leftOffset + (game.screenWidth + game.leftOffset - (game.sparks.dx[0] + game.leftOffset))/2 - sizeX[0]/2;
        spriteIds[0] = spriteIds[1] - sizeX[0]*4;
        spriteIds[3] = spriteIds[2] + sizeX[0]*4;
        frames[0] = 4F;
        frames[1] = 10F;
        frames[2] = 9F;
        frames[3] = 8F;
        // Sprite 0 starts at the left limit on the bottom row. Sprites 1 to 3 start at the right
        // limit, 1.5 enlarged heights apart: viewportHeight 1280 and defaultHeight 133 give y 374,
        // 574 and 773.
        positionData[0] = spriteIds[0];
        positionData[1] = game.viewportHeight - defaultHeight;
        positionData[2] = spriteIds[3];
        positionData[3] = game.viewportHeight/2 - defaultHeight*2;
        positionData[4] = spriteIds[3];
        positionData[5] = game.viewportHeight/2 - defaultHeight / 2;
        positionData[6] = spriteIds[3];
        positionData[7] = game.viewportHeight/2 + defaultHeight;
        normalizedPos[0] = positionData[0]/(float)game.screenWidth;
        normalizedPos[2] = positionData[2]/(float)game.screenWidth;
        normalizedPos[4] = positionData[4]/(float)game.screenWidth;
        normalizedPos[6] = positionData[6]/(float)game.screenWidth;
        // 0.5 at each sprite's x entry, with its reciprocal, 2, in inverseFactors.
        factors[0] = 0.5f;
        factors[2] = 0.5f;
        factors[4] = 0.5f;
        factors[6] = 0.5f;
        inverseFactors[0] = 1f/factors[0];
        inverseFactors[2] = 1f/factors[2];
        inverseFactors[4] = 1f/factors[4];
        inverseFactors[6] = 1f/factors[6];

    }

    /*
     * The names StoreScreen uses. Button n is pressed through flag n and its x,y pair is
     * slot 2n. "Up" is the enlarged (pressed) size, "down" the base size.
     */

    public boolean isButtonPressed(int index){
        return isFlagSetAt(index);
    }

    public void setButtonFlag(int index, boolean pressed){
        setFlag(index, pressed);
    }

    public int getButtonState(int index){
        return getSizeXAt(index);
    }

    public int getUpState(){
        return getDefaultSize();
    }

    public int getDownState(){
        return getBaseSize();
    }

    public void setButtonUp(int index){
        setDefaultSize(index);
    }

    public void setButtonDown(int index){
        setCurrentSize(index);
    }

    /**
     * Moves the slot up-left by half the growth, so the enlarged button keeps its centre.
     */
    public void setUpTarget(int slot){
        unshiftPosition(slot);
    }

    public void setDownTarget(int slot){
        shiftPosition(slot);
    }

    /**
     * Makes the previous position equal the new one, so the jump is not interpolated.
     */
    public void savePosition(int slot){
        resetPair(slot);
    }

    public void advanceByStep(int slot){
        increasePositionByStep(slot);
    }

    public void retreatByStep(int slot){
        decreasePositionByStep(slot);
    }

    /**
     * Converts the slot's screen-width fraction to pixels.
     */
    public void quantizePositionX(int slot){
        syncAt(slot);
    }

    /**
     * Converts the slot's pixels back to a screen-width fraction.
     */
    public void normalizePositionX(int slot){
        resetHorizontal(slot);
    }

    public void setRawPosition(int slot, int value){
        setPositionValue(slot, value);
    }

    /**
     * spriteIds[0] and [3] are the off-screen starts, [1] and [2] where the slide in ends.
     */
    public int getLimit(int index){
        return spriteIds[index];
    }
}
