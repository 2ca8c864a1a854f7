/*
 * A sprite with a grabbed flag and helpers that give its centre and half width from its screen
 * position and size.
 */
package com.torsano.squashybob;

public class Paddle extends Sprite{

    boolean grabbed;

    public Paddle(int horizPadding, GameWorld state){
        super(horizPadding, state);
    }
    float getCenterX(){
        return this.screenX + (this.width/2);
    }
    float getCenterY(){
        return this.screenY + (this.height/2);
    }
    float getHalfWidth(){
        return this.width/2;
    }
}
