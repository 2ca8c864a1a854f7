/*
 * Models a single-frame ball that starts above the top edge near the right side of the viewport.
 * On each onPause it falls with growing speed until it reaches the top edge, and its cell indices
 * are saved to and restored from a Bundle.
 */
package com.torsano.squashybob;

import android.os.Bundle;

public class Ball extends SpriteData {
   float maxVelocity = 10.0f;
   float[] velocity;
   float speed = 5.f;
   float gravity = 1 / 5.f;

   public Ball(int frames, GameWorld state) {
      super(frames, state);
      velocity = new float[frames * 2];
      game = state;
      offsetX[0] = (int) (state.viewWidth * .14125 / 1.5);
      offsetY[0] = (int) (state.viewHeight * .0811688311688312 / 1.5);

      this.count = 1;
      cellIndex[0] = 14;

      resetPosition();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Only a negative y moves the ball, and once y reaches zero it stays put.
      if (targetPos[1] < 0) {
         velocity[1] += gravity * game.getScaleX();
         // y is recomputed from velocity rather than added to it, so velocity[1] acts as a
         // fraction of the screen height.
         targetPos[1] = (int) (velocity[1] * game.screenHeight);
      }
   }

   @Override
   public void resetAnimation() {
      this.count = 1;
   }

   public void resetPosition() {
      this.targetPos[0] = game.viewportWidth - offsetX[0];
      this.targetPos[1] = 0 - offsetY[0];

      velocity[0] = targetPos[0] / game.viewWidth;
      velocity[1] = targetPos[1] / (float) game.viewHeight;
      System.arraycopy(this.targetPos, 0, startPos, 0, this.targetPos.length);
   }

   public void highlight() {
      visible[0] = true;
   }

   void restoreState(Bundle bundle) {
      String key = "_*Lqgkfl";
      cellIndex = bundle.getIntArray(key);
   }

   void saveState(Bundle bundle) {
      String key = "_*Lqgkfl";
      bundle.putIntArray(key, cellIndex);

   }
}
