/*
 * Manages a batch of enemy indicator sprites whose positions are set to one height above the
 * bottom of the viewport, with one enemyTypes slot per 30 birds. Only positions and active flags
 * survive a save and restore.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class EnemyIndicators
   extends SpriteBatch
{
   EnemyGroup.EnemyType[] enemyTypes;

   public EnemyIndicators(int maxBirds, int maxSwoopers, GameWorld gs) {
      super(maxBirds, maxSwoopers, gs);
      // Index 1 is set directly before fillOddInts receives the same value; for example,
      // viewportHeight 1000 and verticalMargin 40 give 800.
      positionData[1] = gs.viewportHeight - 5 * gs.verticalMargin;
      enemyTypes = new EnemyGroup.EnemyType[maxBirds / 30];
      fillOddInts(positionData, gs.viewportHeight - 5 * gs.verticalMargin);
   }

   void clearFlags() {
      Arrays.fill(activeFlags, false);
   }

   void restoreIndicators(Bundle b) {
      positionData = b.getIntArray("EnemyIndicatorsCoordinates");
      activeFlags = b.getBooleanArray("EnemyIndicatorsDrawable");
   }
   void saveIndicators(Bundle b) {
      b.putIntArray("EnemyIndicatorsCoordinates",positionData);
      b.putBooleanArray("EnemyIndicatorsDrawable",activeFlags);
   }
}
