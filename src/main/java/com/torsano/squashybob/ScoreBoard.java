package com.torsano.squashybob;

/**
 * Score and coin counter. Digit sprites are laid out horizontally around the middle of the
 * viewport.
 */
public class ScoreBoard extends SpriteBatch {
    float displayScore;
    float displayCoins;
    GameWorld game;
    float coins=0;
    float score =0;

    int baseY;
    int[] xPositions;
    int[] yPositions;

    public ScoreBoard(int max, int ppi, GameWorld game)
    {
        super(max,ppi,game);
        // Each per-sprite array gets one entry per 15 vertex floats.
        frameIndexes=new int[vertexData.length/15];
        columnIndexes=new int[vertexData.length/15];
        scales=new float[vertexData.length/15];
        xPositions=new int[max/15];
        yPositions=new int[max/15];
        this.game=game;
        setSpriteSize((int) (game.horizontalMargin * 0.5f), (int) (game.verticalMargin * 0.5f));
        allocateCells();
        slotCount=1;
        spriteValues[0]=10f;
        // Worked example: a viewportHeight of 1920 and a spriteHeight of 80 give baseY = 1800.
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
        drawGrid(slotValues,game.getMatrix());
    }

    public float getCoins()
    {
        return coins;
    }

    public float getScore()
    {
        return score;
    }

    /**
     * Returns the same value as getCoins.
     */
    float getCoinTotal()
    {
        return coins;
    }

    void applyScale() {
        baseScale=0.8f;
        // 1 / 0.8 gives an inverseScale of 1.25.
        inverseScale=1/baseScale;
    }

    void layoutPositions(){
        fillOddInts(xPositions, (int)(game.screenHeight+ game.verticalMargin * 3.0f));

        fillOddSlots(scales,xPositions[1]/(float)game.screenHeight);
    }

    public void setScore(float score) {
        this.score = score;
    }

    void initPositions()
    {
        // Odd entries hold y and even entries hold x. All six slots share baseY.
        slotValues[1]=baseY;
        slotValues[3]=slotValues[1];
        slotValues[5]=slotValues[1];
        slotValues[7]=slotValues[1];
        slotValues[9]=slotValues[1];
        slotValues[11]=slotValues[1];
    }

    void initY()
    {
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

    /**
     * Five digits are stored lowest first, so 1234 gives 4,3,2,1,0. A score of 100000 or more
     * matches no branch and keeps the previous layout.
     */
    void updateDigits() {//TODO make this not harcoded
        spriteValues[1]=(int) (score)%10;
        spriteValues[2]=(int) (score)/10%10;
        spriteValues[3]=(int) (score)/100%10;
        spriteValues[4] =(int) (score)/1000%10;
        spriteValues[5]=(int) (score)/10000%10;

        // slotCount is the digit count plus slot 0, which always sits leftmost. Example for 42
        // with a centre of 540 and a spacing of 60: tens at 510, ones at 570, slot 0 at 450.
        if(score<10)
        {
            slotCount=2;
            slotValues[0]=(int)(game.viewportWidth/2)-digitSpacing;
            slotValues[2]=(int)(game.viewportWidth/2);



        }
        else if(score<100)
        {
            slotCount=3;
            slotValues[4]=(int)(game.viewportWidth/2)-(digitSpacing/2);
            slotValues[2]  =slotValues[4] +digitSpacing;
            slotValues[0]=slotValues[4] -digitSpacing;
        }
        else if(score<1000)
        {
            slotCount=4;
            slotValues[2]=(int)(game.viewportWidth/2)+digitSpacing;
            slotValues[4] =(int)(game.viewportWidth/2);
            slotValues[6]=(int)(game.viewportWidth/2)-digitSpacing;
            slotValues[0]=slotValues[6] -digitSpacing;
        }
        else if(score<10000)
        {
            slotCount=5;
            slotValues[6]=(int)(game.viewportWidth/2)-(digitSpacing/2);
            slotValues[8]=slotValues[6] -digitSpacing;
            slotValues[4]  =slotValues[6] +digitSpacing;
            slotValues[2]  =slotValues[4] +digitSpacing;
            slotValues[0]=slotValues[8] -digitSpacing;
        }
        else if(score<100000)
        {
            slotCount=6;
            slotValues[6]=(int)(game.viewportWidth/2);
            slotValues[4]  =slotValues[6] +digitSpacing;
            slotValues[2]  =slotValues[4] +digitSpacing;
            slotValues[8]=slotValues[6] -digitSpacing;
            slotValues[10]=slotValues[8] -digitSpacing;
            slotValues[0]=slotValues[10] -digitSpacing;
        }

    }

}
