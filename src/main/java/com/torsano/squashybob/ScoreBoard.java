/*
 * Shows the score as up to five digit sprites centred horizontally, with sprite 0 placed left of
 * the highest digit. addScore and addCoins accumulate totals, and updateDigits writes the digits
 * into frames and lays out x positions by digit count. redraw draws positionData as a grid. The y
 * values come from baseY, which the constructor sets before initPositions copies it into the odd
 * slots.
 */
package com.torsano.squashybob;

public class ScoreBoard extends SpriteBatch {
    float displayScore;
    float displayCoins;
    GameWorld game;
    float coins=0;
    float score =0;
    float baseScale;
    float inverseScale;

    int baseY;
    int[] xPositions;
    int[] yPositions;

    public ScoreBoard(int max, int ppi, GameWorld game)
    {
        super(max,ppi,game);
        // These three arrays get one entry per 15 vertex values, and xPositions and yPositions get
        // one entry per 15 of max.
        previousPositions=new int[vertexData.length/15];
        interpolatedPositions=new int[vertexData.length/15];
        normalizedPos=new float[vertexData.length/15];
        xPositions=new int[max/15];
        yPositions=new int[max/15];
        this.game=game;
        setSpriteSize((int) (game.horizontalMargin * 0.5f), (int) (game.verticalMargin * 0.5f));
        // Digits sit one sprite width apart; the inherited value 7 is an atlas cell, not pixels.
        digitSpacing=spriteWidth;
        allocateCells();
        spriteCount=1;
        frames[0]=10f;
        // baseY is 1.5 sprite heights short of viewportHeight, and initPositions depends on it
        // being set first.
        baseY=game.viewportHeight-(int)(spriteHeight*1.5f);
        applyScale();
        initPositions();
    }

    public void addScore(float value)
    {
        score+=value;
    }

    public void addCoins(int value)
    {
        coins+=value;
    }

    public void redraw()
    {
        drawGrid(positionData,game.getMatrix());
    }

    public float getCoins()
    {
        return coins;
    }

    public float getScore()
    {
        return score;
    }

    float getCoinTotal()
    {
        return coins;
    }

    void applyScale() {
        baseScale=0.8f;
        // inverseScale is the reciprocal, 1.25 for a base of 0.8.
        inverseScale=1/baseScale;
    }

    void layoutPositions(){
        // With screenHeight 1000 and verticalMargin 50 the value is 1150, and normalizedPos gets
        // 1150/1000 = 1.15.
        fillOddInts(xPositions, (int)(game.screenHeight+ game.verticalMargin * 3.0f));

        fillOddSlots(normalizedPos,xPositions[1]/(float)game.screenHeight);
    }

    public void setScore(float score) {
        this.score = score;
    }

    void initPositions()
    {
        positionData[1]=baseY;
        positionData[3]=positionData[1];
        positionData[5]=positionData[1];
        positionData[7]=positionData[1];
        positionData[9]=positionData[1];
        positionData[11]=positionData[1];
    }

    void initY()
    {
        // This is the same height as baseY, written into yPositions instead of positionData.
        yPositions[1]=game.viewportHeight-(int)(spriteHeight*1.5f);
        yPositions[3]=yPositions[1];
        yPositions[5]=yPositions[1];
        yPositions[7]=yPositions[1];
        yPositions[9]=yPositions[1];
        yPositions[11]=yPositions[1];
    }

    void setCoins(float coins) {
        this.coins = coins;
    }

    void updateDigits() {//TODO make this not harcoded
        // frames[1] holds the ones digit and frames[5] the ten-thousands, so frames keep only the
        // lowest five digits. Sprite k is placed at positionData[2k].
        frames[1]=(int) (score)%10;
        frames[2]=(int) (score)/10%10;
        frames[3]=(int) (score)/100%10;
        frames[4] =(int) (score)/1000%10;
        frames[5]=(int) (score)/10000%10;

        // spriteCount is the digit count plus sprite 0. With centre c = viewportWidth/2 and
        // spacing s, a score of 42 puts the tens at c-s/2, the ones at c+s/2 and sprite 0 at
        // c-3s/2. Odd digit counts put the middle digit at c. Scores of 100000 and up match no
        // branch and keep the previous layout.
        if(score<10)
        {
            spriteCount=2;
            positionData[0]=(int)(game.viewportWidth/2)-digitSpacing;
            positionData[2]=(int)(game.viewportWidth/2);



        }
        else if(score<100)
        {
            spriteCount=3;
            positionData[4]=(int)(game.viewportWidth/2)-(digitSpacing/2);
            positionData[2]  =positionData[4] +digitSpacing;
            positionData[0]=positionData[4] -digitSpacing;
        }
        else if(score<1000)
        {
            spriteCount=4;
            positionData[2]=(int)(game.viewportWidth/2)+digitSpacing;
            positionData[4] =(int)(game.viewportWidth/2);
            positionData[6]=(int)(game.viewportWidth/2)-digitSpacing;
            positionData[0]=positionData[6] -digitSpacing;
        }
        else if(score<10000)
        {
            spriteCount=5;
            positionData[6]=(int)(game.viewportWidth/2)-(digitSpacing/2);
            positionData[8]=positionData[6] -digitSpacing;
            positionData[4]  =positionData[6] +digitSpacing;
            positionData[2]  =positionData[4] +digitSpacing;
            positionData[0]=positionData[8] -digitSpacing;
        }
        else if(score<100000)
        {
            spriteCount=6;
            positionData[6]=(int)(game.viewportWidth/2);
            positionData[4]  =positionData[6] +digitSpacing;
            positionData[2]  =positionData[4] +digitSpacing;
            positionData[8]=positionData[6] -digitSpacing;
            positionData[10]=positionData[8] -digitSpacing;
            positionData[0]=positionData[10] -digitSpacing;
        }

    }

}
