/*
 * Builds a two-cell racket sprite sized from the view dimensions and centres it horizontally in
 * the viewport, with its bottom edge one vertical margin above the second wave offset.
 */
package com.torsano.squashybob;

public class Racket extends Sprite {

   GameWorld game;

   public Racket(GameWorld state,
                 int index) {
      super();
      game = state;


      frame = 0;
      setGrid(2, 1);
      setSize((int) (game.viewWidth * 0.8430555555555556),
              (int) (game.viewHeight * 0.0767148014440433));
      setFriction();
      centerInCourt();
   }


   public void setFriction() {
      // yTime becomes 0.8 and yVel becomes its reciprocal, 1.25.
      yVel = 1.0f / (yTime = .8f);
   }

   public void centerInCourt() {
      screenX = game.viewportWidth / 2 - width / 2;
      screenY = game.waves.offsets[1] - game.verticalMargin * 1.f - height;
      
   }
}
