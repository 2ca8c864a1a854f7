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
        spriteCount = 5;

        frames[0] = 4;
        frames[1] = 5;
        frames[2] = 6;
        frames[3] = 7;
        frames[4] = 7;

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

    public int getCenterX0(){
        return positionData[0] + sizeX[0] /2;
    }
    public int getCenterY0(){
        return positionData[1] + sizeY[1] /2;
    }
    public int getHalfWidth0(){
        return sizeX[0] /2;
    }
    public int getCenterX4(){
        return positionData[4] + sizeX[2] /2;
    }
    public int getCenterY4(){
        return positionData[5] + sizeY[2] /2;
    }
    public int getHalfWidth2(){
        return sizeX[2] /2;
    }
    public int getCenterX1(){
        return positionData[2] + sizeX[1] /2;
    }
    public int getCenterY1(){
        return positionData[3] + sizeY[1] /2;
    }
    public int getHalfWidth1(){
        return sizeX[1] /2;
    }

    /**
     * Even indices hold x and odd indices hold y. Elements are stepped leftwards 1.25 widths
     * apart, then all shifted 2 widths left. Example: leftOffset 0 and defaultZ 100 give x = -450,
     * -325, -200.
     */
    public void resetLayout(){
        positionData[4] =  game.leftOffset;

        positionData[5] = renderer.getPositionX(1) + renderer.getBaseCoord(0) +
                (game.bottomOffset / 2 - sizeY[0]/2);

        positionData[2] =  (int) (positionData[4] - 1.25f* defaultZ);
        positionData[3] = positionData[5];
        positionData[0] = (int) (positionData[2] - 1.25f* defaultZ);
        positionData[1] = positionData[5];

        positionData[0] -=  2 * defaultZ;
        positionData[2] -=  2 * defaultZ;
        positionData[4] -=  2 * defaultZ;
        // Entries 6 to 9 mirror entries 2 to 5.
        positionData[6] =  positionData[2];
        positionData[7] =  positionData[3];
        positionData[8] =  positionData[4];
        positionData[9] =  positionData[5];

        // Only x values are scaled here.
        normalizedPos[0] = positionData[0] / (float)game.screenWidth;
        normalizedPos[2] = positionData[2] / (float)game.screenWidth;
        normalizedPos[4] = positionData[4] / (float)game.screenWidth;

        normalizedPos[6] = positionData[6] / (float)game.screenWidth;
        normalizedPos[8] = positionData[8] / (float)game.screenWidth;

        spriteIds[3] = game.leftOffset + game.screenWidth /2 - (defaultZ /2);
        spriteIds[2] = positionData[2];


        // Must follow the position writes above, since each pair is laid out from them.
        resetPair(0);
        resetPair(2);
        resetPair(4);
        resetPair(6);
        resetPair(8);

    }

    /*
     * The names OptionsScreen uses. Button n is touched through flag n and its x,y pair is slot
     * 2n; buttons 3 and 4 are the marks drawn over buttons 1 and 2 while sound or music is off.
     */

    public boolean isTouched(int index){
        return isFlagSetAt(index);
    }

    public void setTouched(int index, boolean touched){
        setFlag(index, touched);
    }

    public int getButtonSize(int index){
        return getSizeXAt(index);
    }

    public int getPressedSize(){
        return getDefaultSize();
    }

    public int getNormalSize(){
        return getBaseSize();
    }

    public void enlarge(int index){
        setDefaultSize(index);
    }

    public void restore(int index){
        setCurrentSize(index);
    }

    /**
     * Moves the slot up-left by half the growth, so the enlarged button keeps its centre.
     */
    public void enlargeRect(int slot){
        unshiftPosition(slot);
    }

    public void restoreRect(int slot){
        shiftPosition(slot);
    }

    /**
     * Makes the previous position equal the new one, so the jump is not interpolated.
     */
    public void updateVertices(int slot){
        resetPair(slot);
    }

    public void stepIn(int slot){
        increasePositionByStep(slot);
    }

    public void stepOut(int slot){
        decreasePositionByStep(slot);
    }

    /**
     * Converts the slot's screen-width fraction back to pixels.
     */
    public void updatePosition(int slot){
        syncAt(slot);
    }

    public void setPosition(int slot, int value){
        setPositionValue(slot, value);
    }

    /**
     * spriteIds[2] is the x slot 2 slides back to, spriteIds[3] the x that ends the slide in.
     */
    public int getHomePosition(int slot){
        return spriteIds[slot];
    }

    /**
     * Shows or hides the off mark (sprite 3 for sound, 4 for music).
     */
    public void setOffState(int index, boolean off){
        setActive(index, off);
    }
}
