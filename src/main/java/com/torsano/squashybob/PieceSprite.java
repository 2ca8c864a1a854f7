package com.torsano.squashybob;

import java.util.Arrays;

public class PieceSprite extends TexturedSprite {

    /**
     * Taken from the world's waves; reset reads its position to place the row vertically.
     */
    CircleSprite gameRules;
    GameWorld gameContext;

    public PieceSprite(final int mBallCount, final int verticalMargin, final GameWorld gameWorld) {
        super(mBallCount, verticalMargin, gameWorld);

        this.gameContext = gameWorld;
        this.gameRules = gameWorld.waves;

        // initialize
        allocateCells();
        allocateBuffers();

        spriteCount = 4;

        Arrays.fill(sizeX, (int) (gameContext.viewWidth*0.155));
        Arrays.fill(sizeY, (int) (gameContext.viewHeight*0.101461038961039));

        // defaultZ holds the base width and textureId2 the base height, read back by getBaseSize
        // and getBaseIndex.
        defaultZ = sizeX[0];

        textureId2 = sizeY[0];

        defaultSize = (int)(defaultZ*1.2f);

        defaultHeight = (int)(textureId2*1.2f);

        // Half the growth on each axis: viewWidth 1000 gives a base width of 155, so the enlarged
        // width is (int)(155*1.2f) = 186 and offsetX is (186 - 155)/2 = 15.
        offsetX =(defaultSize - sizeX[0])/ 2;

        offsetY = (defaultHeight - sizeY[0])/ 2;

        reset();
    }

    /**
     * Centre and half-width of piece 0; the getters below do the same for pieces 1 to 3, from
     * positionData[2n] and sizeX[n].
     */
    public int getPieceCenterX0() {
        return positionData[0] + sizeX[0] / 2;
    }

    public int getPieceCenterY0() {
        return positionData[1] + sizeY[1] / 2;
    }

    public int getPieceHalfWidth0() {
        return sizeX[0] / 2;
    }

    public int getPieceCenterX1() {
        return positionData[2] + sizeX[1] / 2;
    }

    public int getPieceCenterY1() {
        return positionData[3] + sizeY[1] / 2;
    }

    public int getPieceHalfWidth1() {
        return sizeX[1] / 2;
    }

    public int getPieceCenterX3() {
        return positionData[6] + sizeX[3] / 2;
    }

    public int getPieceCenterY3() {
        return positionData[7] + sizeY[3] / 2;
    }

    public int getPieceHalfWidth3() {
        return sizeX[3] / 2;
    }

    public int getPieceCenterX2() {
        return positionData[4] + sizeX[2] / 2;
    }

    public int getPieceCenterY2() {
        return positionData[5] + sizeY[2] / 2;
    }

    public int getPieceHalfWidth2() {
        return sizeX[2] / 2;
    }



    public void reset() {
        // Pieces 0 to 2 are switched off; piece 3's flag keeps its value.
        activeFlags[0] = false;
        activeFlags[1] = false;
        activeFlags[2] = false;

        Arrays.fill(sizeX, defaultZ);

        Arrays.fill(sizeY, textureId2);

        positionData[6] = gameContext.leftOffset;

        // The row's y puts the centre of the pieces half of bottomOffset below levelOffset.
        int levelOffset = (gameRules.getPositionX(1) + gameRules.getBaseCoord(0));

        positionData[7] = levelOffset + (gameContext.bottomOffset/2 - sizeY[0]/2);

        // Each piece sits 1.25 base widths left of the next, then all move two widths further
        // left: leftOffset 0 and width 155 give 0, -193, -386, -579, then -310, -503, -696, -889.
        positionData[4] = (int) (positionData[6] - defaultZ * 1.25f);
        positionData[5] = positionData[7];
        positionData[2] = (int) (positionData[4] - defaultZ * 1.25f);
        positionData[3] = positionData[7];
        positionData[0] = (int) (positionData[2] - defaultZ * 1.25f);
        positionData[1] = positionData[7];

        positionData[0] = positionData[0] - defaultZ*2;
        positionData[2] = positionData[2] - defaultZ*2;
        positionData[4] = positionData[4] - defaultZ*2;
        positionData[6] = positionData[6] - defaultZ*2;

        // Stores each x as a fraction of screenWidth, the form the step helpers move in and
        // resetPieceY converts back.
        normalizedPos[0] = (float) positionData[0]/gameContext.screenWidth;
        normalizedPos[2] = (float) positionData[2]/gameContext.screenWidth;
        normalizedPos[4] = (float) positionData[4]/gameContext.screenWidth;
        normalizedPos[6] = (float) positionData[6]/gameContext.screenWidth;



        // Each piece draws its own frame, 0 to 3.
        frames[0] = 0;

        frames[1] = 1;

        frames[2] = 2;

        frames[3] = 3;

        // x step factor of 0.5, with its inverse, 2, kept alongside.
        factors[0] = .5f;

        factors[2] = .5f;

        factors[4] = .5f;

        factors[6] = .5f;

        inverseFactors[0] = 1.0f / factors[0];

        inverseFactors[2] = 1.0f / factors[2];

        inverseFactors[4] = 1.0f / factors[4];

        inverseFactors[6] = 1.0f / factors[6];


        // Slide limits described at getSlotMax, built with the same two-width shift used above.
        spriteIds[6] = gameContext.leftOffset - defaultZ*2;

        spriteIds[7] = (int) (gameContext.leftOffset + gameContext.screenWidth/2 + defaultZ * 1.25f);


        // Runs last so the interpolated positions start at the new row.
        resetPair(0);
        resetPair(2);
        resetPair(4);
        resetPair(6);
    }

    /*
     * The names MainMenuScreen uses. Piece n is touched through flag n, and its x,y pair is slot
     * 2n. "On" is the enlarged size, "off" the base size.
     */

    public boolean isPieceActive(int index) {
        return isFlagSetAt(index);
    }

    public void setPieceActive(int index, boolean active) {
        setFlag(index, active);
    }

    public int getPieceState(int index) {
        return getSizeXAt(index);
    }

    public int getOnState() {
        return getDefaultSize();
    }

    public int getOffState() {
        return getBaseSize();
    }

    /**
     * Pair with setOnTarget on slot 2*index so the larger piece keeps its centre; deactivatePiece
     * pairs with setOffTarget to undo it.
     */
    public void activatePiece(int index) {
        setDefaultSize(index);
    }

    public void deactivatePiece(int index) {
        setCurrentSize(index);
    }

    /**
     * Moves the slot up-left by half the growth, so the enlarged piece keeps its centre.
     */
    public void setOnTarget(int slot) {
        unshiftPosition(slot);
    }

    public void setOffTarget(int slot) {
        shiftPosition(slot);
    }

    /**
     * Makes the previous position equal the new one, so the jump is not interpolated.
     */
    public void applyPiece(int slot) {
        resetPair(slot);
    }

    /**
     * Slides the slot one step right (into the screen), in screen-width fractions.
     */
    public void resetPieceX(int slot) {
        increasePositionByStep(slot);
    }

    /**
     * Opposite of resetPieceX, stepping the slot back one step.
     */
    public void retractPieceX(int slot) {
        decreasePositionByStep(slot);
    }

    /**
     * Converts the slot's screen-width fraction back to pixels.
     */
    public void resetPieceY(int slot) {
        syncAt(slot);
    }

    public int getSlotPos(int slot) {
        return getPositionX(slot);
    }

    /**
     * spriteIds[6] is the x the pieces slide back to, spriteIds[7] the x that ends the slide in.
     */
    public int getSlotMax(int slot) {
        return spriteIds[slot];
    }

    public void setSlotPosition(int slot, int value) {
        setPositionValue(slot, value);
    }

    /**
     * Set once the pieces have slid in; MainMenuScreen clears it to slide them in again.
     */
    public void setMoved(boolean moved) {
        setHidden(moved);
    }

    /**
     * Returns the same flag that setMoved writes.
     */
    public boolean isPieceAtTop() {
        return isHidden();
    }
}
