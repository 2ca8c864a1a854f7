/*
 * Sizes a single sprite to the world's viewport and then draws it as a strip over the world's
 * matrix with its current count, rows and frame.
 */
package com.torsano.squashybob;

public class EnemyLayout
   extends Sprite
{
   GameWorld state;

   public EnemyLayout(GameWorld gs) {
      this.state = gs;
      // one frame: drawStrip divides by this frame count
      spriteType = 1;
      setupDimensions();
   }

   public void layoutEnemies() {
      drawStrip(spriteCount,spriteRows,this.state.getMatrix(),spriteType,frame);
   }
   public void setupDimensions() {
      setSize(state.viewportWidth, state.viewportHeight);
   }
}
