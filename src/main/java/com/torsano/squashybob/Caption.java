/*
 * Sizes a two-by-one grid sprite from the view dimensions and shows frame 1, centred across the
 * viewport and sitting just above the given circle sprite.
 */
package com.torsano.squashybob;

public class Caption extends Sprite {
    GameWorld game;
    CircleSprite screen2;

    public Caption(GameWorld g, int c, CircleSprite s) {
        super(c, g);
        game = g;
        screen2 = s;
        frame = (1);
        setGrid(2,1);
        setSize((int)(game.viewWidth*0.8430555555555556),(int)(game.viewHeight*0.0767148014440433));
        updatePosition();
    }

    public void updatePosition(){
        screenX = (game.viewportWidth/2 - width/2);
        // The bottom edge rests one vertical margin above screen2's base coordinate 1, so this
        // must run again whenever screen2 or the margins change.
        screenY = screen2.getBaseCoord(1) - 1.0f*game.verticalMargin - height;
    }
}
