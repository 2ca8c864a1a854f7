package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class EnemyIndicators
   extends SpriteBatch
{
   EnemyGroup.EnemyType[] enemyTypes;

   public EnemyIndicators(int maxBirds, int maxSwoopers, GameWorld gs) {
      super(maxBirds, maxSwoopers, gs);
      // Both lines use the same offset of viewportHeight minus five vertical margins.
      coords[1] = gs.viewportHeight - 5 * gs.verticalMargin;
      // One entry per 30 slots, matching EnemyGroup's per-sprite arrays.
      enemyTypes = new EnemyGroup.EnemyType[maxBirds / 30];
      fillInts(coords, gs.viewportHeight - 5 * gs.verticalMargin);
   }

   void clearFlags() {
      Arrays.fill(activeFlags, false);
   }

   /**
    * Keys must match saveState.
    */
   void restoreState(Bundle b) {
      coords = b.getIntArray("EnemyIndicatorsCoordinates");
      activeFlags = b.getBooleanArray("EnemyIndicatorsDrawable");
   }
   void saveState(Bundle b) {
      b.putIntArray("EnemyIndicatorsCoordinates",coords);
      b.putBooleanArray("EnemyIndicatorsDrawable",activeFlags);
   }
}
