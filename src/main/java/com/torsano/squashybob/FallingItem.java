/*
 * Moves one item that starts at y -height and x two widths in from the viewport width, then steps
 * down by gravity on each onPause after the inherited update.
 */
package com.torsano.squashybob;

public class FallingItem extends SpriteData{

    float speedLimit=10;
    float startSpeed=5;
    float[] velocity;
    float gravity=1/5f;

    public FallingItem(int index, GameWorld game)
    {
        super(index,game);
        velocity=new float[index*2];
        this.game=game;
        offsetX[0]=(int)(0.14125*game.viewWidth/1.5);
        offsetY[0]= (int) (0.0811688311688312*game.viewHeight/1.5);
        count=1;
        cellIndex[0]=15;
        resetPosition();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // While y is negative, velocity[1] (a fraction of screenHeight) grows by gravity times
        // getScaleX(). With a scale of 1, a start of -0.05 becomes 0.15, which puts y at 0.15 of
        // screenHeight.
        if(targetPos[1]<0) {
            velocity[1] += gravity*game.getScaleX();
            targetPos[1] = (int) (velocity[1] * game.screenHeight);

        }
    }

    public void resetPosition()
    {
        targetPos[0]=game.viewportWidth-(offsetX[0]*2);
        targetPos[1]=0-offsetY[0];
        velocity[0]=targetPos[0]/game.viewWidth;
        velocity[1]=((float) targetPos[1])/(float)game.viewHeight;
        System.arraycopy(targetPos,0,startPos,0,targetPos.length);
    }
}
