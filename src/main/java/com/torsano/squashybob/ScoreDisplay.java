/*
 * Keeps a float score and shows it as a label sprite followed by up to four digit sprites, laid
 * out in two rows. positionData holds a row that starts after a left offset and is centred
 * vertically on the obstacle sprite. digitPositions holds a row centred horizontally on a base
 * line near the bottom of the viewport. Both layouts write the same frames cells (cell 0 the
 * label, cells 1 to 4 the ones to thousands digits) and the same spriteCount, so whichever layout
 * ran last sets how many sprites are drawn. Positions are x,y pairs, with sprite k at indices 2k
 * and 2k+1.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Draws a label followed by the digits of a score value.
 * */
public class ScoreDisplay extends SpriteBatch {

    /**
     * Score shown by both rows; it is truncated to int when split into digits.
     */
    float value;
    float accumulated;
    GameWorld world2;
    int baseY;
    /**
     * x,y pairs for the centred row: size/15 ints, which is two ints for every 30 floats of size.
     */
    int[] digitPositions;

    public ScoreDisplay(int size, int spriteWidth, GameWorld world){

        // Order matters: the sprite size is set before layoutPositions reads spriteHeight, and
        // initDigitRow runs again at the end because baseY is only computed after layoutPositions
        // has already called it once.
        super(size, spriteWidth, world);
        world2 = world;
        digitPositions = new int[size / 15];
        sizeBuffers();
        allocateCells();
        layoutPositions();
        resetDigits();

        // Base line sits 1.5 sprite heights above the bottom edge; e.g. a viewport 1920 tall with
        // 64-pixel sprites gives 1920-96=1824.
        baseY = world.viewportHeight-(int)(spriteHeight*1.5f);
        initDigitRow();
    }

    @Override
    public void onPause(){
        // Saves the centred row rather than positionData, which the base onPause copies; the copy
        // length still comes from positionData.
        System.arraycopy(digitPositions, 0, previousPositions, 0, positionData.length);
    }

    public void applyLayout(){
        drawGrid(this.positionData, world2.getMatrix());
    }

    public void applyDigitLayout(){
        drawGrid(this.digitPositions, world2.getMatrix());
    }

    public void resetDigits(){
        spriteCount = 2;
        layoutDigitsLeft();
    }

    /**
     * Reset layout and digit positions.
     * */
    public void reset(){

        // Zeroes the score and rebuilds both rows: the left offset is restored before
        // layoutPositions, then the left and centred layouts each place the single 0 digit.
        spriteCount = 2;
        value = 0;

        positionData[0] = world2.leftOffset;
        layoutPositions();
        layoutDigitsLeft();
        layoutDigitsCentered();
    }

    public void restoreState(Bundle bundle){

        // Same key as saveState; the two must stay identical for the score to survive. Only the
        // left row is recomputed here.
        value = bundle.getFloat("JgomyRib{Abgg");

        layoutDigitsLeft();
    }

    public void saveState(Bundle bundle){

        bundle.putFloat("JgomyRib{Abgg", value);
    }

    /**
     * Puts every digit slot of the centered row on the base row.
     * */
    void initDigitRow(){

        // Odd indices are the y of each pair, so the label and all four digit slots of the centred
        // row share baseY.
        digitPositions[1] = baseY;
        digitPositions[3] = digitPositions[1];
        digitPositions[5] = digitPositions[1];
        digitPositions[7] = digitPositions[1];
        digitPositions[9] = digitPositions[1];

        System.arraycopy(previousPositions, 0, previousPositions, 0, previousPositions.length);
    }

    public void layoutPositions(){

        // Center the row vertically on the obstacle sprite.
        positionData[1] = world2.obstacles.positionData[1] + world2.obstacles.spriteHeight / 2 - spriteHeight / 2;
        // The label and the four digit slots copy that y.
        positionData[3] = positionData[1];
        positionData[5] = positionData[1];
        positionData[7] = positionData[1];
        positionData[9] = positionData[1];

        positionData[2] = 120;
        // Every cell starts at frame 0 before the label cell is set.
        Arrays.fill(frames, 0);
        // Cell 10 is the label in front of the digits
        frames[0] = 10;
        initDigitRow();
    }

    /**
     * Size the sprites from the world's margins.
     * */
    void sizeBuffers(){
        // Sprites are 40% of each world margin; e.g. margins of 100 and 150 give 40 and 60.
        setSpriteSize((int)(world2.horizontalMargin * 0.4f), (int)(world2.verticalMargin * 0.4f));
    }

    /**
     * Splits the value into digit cells and places the digits right after the label.
     * */
    public void layoutDigitsLeft(){

        // Digits are split ones-first: value 347 gives frames 7, 4, 3, 0 in cells 1 to 4, and
        // 347.9 also shows as 347.
        frames[1] = (int)value % 10;
        frames[2] = ((int)value / 10) % 10;
        frames[3] = ((int)value / 100) % 10;
        frames[4] = ((int)value / 1000) % 10;

        // The most significant digit goes right after the label and the ones digit last: for 347,
        // cell 3 is at x0+w, cell 2 at x0+2w, cell 1 at x0+3w, and spriteCount 4 covers label plus
        // three digits. Values of 10000 or more match no branch, so positions and spriteCount stay
        // as they were.
        if (value < 10){
            positionData[2] = positionData[0] + spriteWidth;
            spriteCount = 2;
        }
        else if (value < 100){

            positionData[4] = positionData[0] + spriteWidth;
            positionData[2] = positionData[4] + spriteWidth;
            spriteCount = 3;
        }
        else if (value < 1000){
            positionData[6] = positionData[0] + spriteWidth;
            positionData[4] = positionData[6] + spriteWidth;
            positionData[2] = positionData[4] + spriteWidth;
            spriteCount = 4;
        }
        else if (value < 10000){
            positionData[8] = positionData[0] + spriteWidth;
            positionData[6] = positionData[8] + spriteWidth;
            positionData[4] = positionData[6] + spriteWidth;
            positionData[2] = positionData[4] + spriteWidth;
            spriteCount = 5;
        }
    }

    /**
     * Places the label and digits centered on the screen.
     * */
    public void layoutDigitsCentered(){

        frames[1] = (int)value % 10;
        frames[2] = ((int)value / 10) % 10;
        frames[3] = ((int)value / 100) % 10;
        frames[4] = ((int)value / 1000) % 10;

        // The label starts half the row's width left of centre, for n sprites of width w: 2
        // sprites start at centre-w, 5 at centre-2.5w. E.g. width 1080, w 40, value 57 gives the
        // label at 480, tens at 520 and ones at 560, spanning 480 to 600.
        if (value < 10) {
            digitPositions[0] = world2.viewportWidth / 2 - spriteWidth;
            digitPositions[2] = digitPositions[0] + spriteWidth;
            spriteCount = 2;
        }
        else if (value < 100){
            digitPositions[0] = (int)(world2.viewportWidth / 2 - spriteWidth * 1.5f);
            digitPositions[4] = digitPositions[0] + spriteWidth;
            digitPositions[2] = digitPositions[4] + spriteWidth;
            spriteCount = 3;
        }
        else if (value < 1000){
            digitPositions[0] = (world2.viewportWidth / 2) - spriteWidth * 2;
            digitPositions[6] = digitPositions[0] + spriteWidth;
            digitPositions[4] = digitPositions[6] + spriteWidth;
            digitPositions[2] = digitPositions[4] + spriteWidth;
            spriteCount = 4;
        }
        else if (value < 10000){
            digitPositions[0] = (int)(world2.viewportWidth / 2 - spriteWidth * 2.5f);
            digitPositions[8] = digitPositions[0] + spriteWidth;
            digitPositions[6] = digitPositions[8] + spriteWidth;
            digitPositions[4] = digitPositions[6] + spriteWidth;
            digitPositions[2] = digitPositions[4] + spriteWidth;
            spriteCount = 5;
        }

    }

    public void accumulate(){

        // Adds the whole current value each call, not the change since the last call.
        accumulated += value;
    }


}
