/*
 * Configures a batch of enemy sprites for one EnemyType and keeps it on the SpriteBatch arrays it
 * inherits. The constructor sizes the per-sprite arrays and then calls one init method for the
 * type. Each init method sets the sprite size, allocates storage, and sets frame numbers, spawn
 * interval and speeds. The reset methods restore the spawn limit, hit count and mode before a
 * replay. saveState and restoreState write and read the same fields under per-type Bundle keys, so
 * each key must match between the two methods.
 */
package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

public class EnemyGroup
   extends SpriteBatch
{

   int initialCount = 20;
   public boolean facingLeft;
   /**
    * Holds two values, set to 5 and 8 for Bird and to 3 and 4 for FASTBIRD; Bomb and
    * EnemiesDestroyed leave both at 0.
    */
   int[] speedRange = new int[2];
   EnemyType type;
   int spawnInterval;
   GridLayout matrix;
   GameWorld state;
   private int hitCount;
   /**
    * Every reset method sets this back to 0; it is saved and restored for every type except
    * EnemiesDestroyed.
    */
   int mode = 0;
   int[] spriteX,spriteY,spriteFrameA,spriteFrameB;
   boolean[] flipped;

   public enum EnemyType {
      Bird,Bomb,FASTBIRD,EnemiesDestroyed
   }

   public EnemyGroup(int maxBirds, int maxSwoopers, EnemyType et, GameWorld gs) {
      super(maxBirds, maxSwoopers, gs);
      type = et;
      state = gs;
      matrix = gs.grid;
      // Integer division gives one entry per 30 birds, so maxBirds 600 gives 20 entries and
      // maxBirds below 30 gives empty arrays; flipped below gets twice as many (600 / 15 = 40).
      int c = maxBirds / 30;
      spriteX = new int[c];
      spriteY = new int[c];
      spriteFrameA = new int[c];
      spriteFrameB = new int[c];
      // Which way each enemy faces; TutorialScreen and GameController read and turn it.
      flipped = new boolean[maxBirds / 15];

      // All four enum constants are handled, so every group runs exactly one init method.
      switch(et) {
         case EnemiesDestroyed: {
            initEnemiesDestroyed();
         } break;
         case FASTBIRD : {
            initFastBird();
         } break;
         case Bird : {
            initBird();
         } break;
         case Bomb : {
            initBomb();
         } break;
      }
   }



   /**
    * Each case copies the live arrays under keys that start with a type prefix, so groups of
    * different types can share one Bundle. EnemiesDestroyed stores neither mode nor hit count.
    */
   public void saveState(Bundle b) {
      switch(type) {
         case EnemiesDestroyed:
            b.putIntArray("Lfkloct=mmulqxlTInupebv[u_u", this.positionData);
            b.putIntArray("Lfkloct=mmulqxlTRdxnDhwlecp`{]y", this.interpolatedPositions);
            b.putFloatArray("Lfkloct=mmulqxlTXdgjDhwlecp`{]y", this.normalizedPos);
            b.putBooleanArray("Lfkloct=mmulqxlTGcj", this.flipped);
            b.putFloatArray("Lfkloct=mmulqxlTLqgkfl", this.frames);
            b.putBooleanArray("Lfkloct=mmulqxlTJqgub[t_", this.activeFlags);
            b.putFloatArray("Lfkloct=mmulqxlTbdrmdb|s",this.inverseFactors);
            b.putFloatArray("Lfkloct=mmulqxlTZhsc",this.factors);

            break;
         case FASTBIRD: {
            b.putIntArray("MYysHgs]{=pitcpfgskq", this.positionData);
            b.putIntArray("MYysHgs]{FflrBvgxcolbmmm", this.interpolatedPositions);
            b.putFloatArray("MYysHgs]{Lf[nBvgxcolbmmm", this.normalizedPos);
            b.putBooleanArray("MYysHgs]{;e^", this.flipped);
            b.putFloatArray("MYysHgs]{@s[odz", this.frames);
            b.putBooleanArray("MYysHgs]{>s[y`idk", this.activeFlags);
            b.putInt("MYysHgs]{=vltdulrxUlTUz_fh", this.mode);
            b.putInt("MYysHgs]{GbrQmZ[xdkl", getHitCount());
            b.putFloatArray("MYysHgs]{Pffqbpl ",this.inverseFactors);
            b.putFloatArray("MYysHgs]{Njgg",this.factors);
         } break;
         case Bird : {
            b.putIntArray("IaxcyAphz^jhcslk", this.positionData);
            b.putIntArray("IaxcyJfkx=pitcpfgskq", this.interpolatedPositions);
            b.putFloatArray("IaxcyPfZt=pitcpfgskq", this.normalizedPos);
            b.putBooleanArray("Iaxcy?e]", this.flipped);
            b.putFloatArray("IaxcyDsZu_t", this.frames);
            b.putBooleanArray("IaxcyBsZ [cfg", this.activeFlags);
            b.putInt("IaxcyAvkz_onnxVfYbxcfg", this.mode);
            b.putInt("IaxcyKbqWhT]tdlf", getHitCount());
            b.putFloatArray("IaxcyTfew]jn{",this.inverseFactors);
            b.putFloatArray("IaxcyRjfm",this.factors);
         } break;
         case Bomb: {
            b.putIntArray("IgsayAphz^jhcslk", this.positionData);
            b.putIntArray("IgsayJfkx=pitcpfgskq", this.interpolatedPositions);
            b.putFloatArray("IgsayPfZt=pitcpfgskq", this.normalizedPos);
            b.putBooleanArray("Igsay?e]", this.flipped);
            b.putFloatArray("IgsayDsZu_t", this.frames);
            b.putBooleanArray("IgsayBsZ [cfg", this.activeFlags);
            b.putInt("IgsayAvkz_onnxVfYbxcfg", this.mode);
            b.putInt("IgsayKbqWhT]tdlf", getHitCount());
            b.putFloatArray("IgsayTfew]jn{",this.inverseFactors);
            b.putFloatArray("IgsayRjfm",this.factors);
         }
      }
   }

   /**
    * Bomb only clears the slot's active flag, sets frame 12 and returns, and EnemiesDestroyed
    * changes nothing. Both bird types also reset the slot's position pair: with i = 3 the pair
    * starts at s = 6, which gets factor 3, is enabled, and is offset to grid columns 1 and 8 at
    * position 0.
    */
   public void launchEnemy(int i) {
      int s;
      int l, t;
      switch(type) {
         case Bird : {
            activeFlags[i] = false;
            frames[i] = 8.0f;
            s = i * 2;
            setFactor(s, 3.0f);
            setEnabled(s, true);
            l = matrix.columnX[1];
            t = matrix.columnX[8];
         } break;
         case Bomb : {
            activeFlags[i] = false;
            frames[i] = 12.0f;
            return;
         }
         case FASTBIRD : {
            activeFlags[i] = false;
            frames[i] = 46.0f;
            s = i * 2;
            setFactor(s, 3.0f);
            setEnabled(s, true);
            l = matrix.columnX[1];
            t = matrix.columnX[8];
         } break;
         default: return;
      }
      // Only the Bird and FASTBIRD cases reach this point, because every other case returns, so s,
      // l and t are always assigned here.
      setOffset(s, l, t);
      setPositionValue(s, 0);
      resetHorizontal(s);
   }

   public void setHitCount(int hitCount) {
      this.hitCount = hitCount;
   }

   /**
    * Writes only indices 1, 3, 5 and so on and leaves even indices as they were; for a length of 5
    * only indices 1 and 3 change.
    */
   @Override
   public void fillOddSlots(float[] array, float value) {
      for(int i = 1; i < array.length; i += 2) array[i] = value;
   }

   /**
    * Uses the same odd-index stepping as fillOddSlots, applied to boolean arrays such as flipped.
    */
   public void fillOddFlags(boolean[] array, boolean value) {
      for(int i = 1; i  < array.length; i += 2) array[i] = value;
   }

   public int getHitCount() {
      return hitCount;
   }

   String describeType() {
      return this.type.toString();
   }

   /**
    * resetBird runs first so that spawn limit, hit count and mode start fresh. The sprite is
    * horizontalMargin wide and a fixed fraction of viewHeight tall, and there is one sprite per
    * grid row.
    */
   public void initBird() {
      resetBird();
      setSpriteSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateBuffers();
      allocateCells();
      this.facingLeft = true;
      Arrays.fill(spriteX,10);
      Arrays.fill(spriteY,11);
      Arrays.fill(spriteFrameA,8);
      Arrays.fill(spriteFrameB,9);
      this.spawnInterval = 120;
      this.spriteCount = state.rowCount;
      speedRange[0] = 5;
      speedRange[1] = 8;
   }

   /**
    * Matches initBird except that it uses Bomb frame numbers, a spawn interval of 30, faces right
    * and never sets speedRange.
    */
   public void initBomb() {
      resetBomb();
      setSpriteSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateBuffers();
      allocateCells();
      facingLeft = false;
      Arrays.fill(spriteX,12);
      Arrays.fill(spriteY,13);
      Arrays.fill(spriteFrameA,12);
      Arrays.fill(spriteFrameB,13);
      spawnInterval = 30;
      spriteCount = state.rowCount;
   }

   /**
    * No reset method is called, so hitCount keeps its field default of 0. Odd slots get factor 0.5
    * and inverse factor 2.0, so each pair multiplies to 1.
    */
   public void initEnemiesDestroyed() {
      setSpriteSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateBuffers();
      allocateCells();
      this.facingLeft = false;
      Arrays.fill(frames, 9.0f);
      Arrays.fill(activeFlags, false);
      this.spawnInterval = 30;
      this.spriteCount = this.state.rowCount;
      fillOddSlots(this.factors, 0.5f);
      fillOddSlots(this.inverseFactors, 2.0f);
      fillOddFlags(this.flipped, false);
   }

   /**
    * Compared with Bird, this type spawns every 90 instead of 120 and has the lower speed range of
    * 3 to 4.
    */
   public void initFastBird() {
      resetFastBird();
      setSpriteSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateBuffers();
      allocateCells();
      facingLeft = true;
      Arrays.fill(spriteX,46);
      Arrays.fill(spriteY,47);
      Arrays.fill(spriteFrameA,44);
      Arrays.fill(spriteFrameB,45);
      this.spawnInterval = 90;
      this.spriteCount  = state.rowCount;
      speedRange[0] = 3;
      speedRange[1] = 4;
   }

   public boolean isBomb() {
      return type == EnemyType.Bomb;
   }

   /**
    * EnemiesDestroyed has no case, so calling this on that type leaves every field unchanged.
    */
   public void resetForType() {
      switch(type) {
         case Bird: resetBird(); break;
         case Bomb : resetBomb(); break;
         case FASTBIRD : resetFastBird(); break;
      }
   }

   /**
    * resetBird, resetBomb and resetFastBird set identical values: spawn limit 5, hit count 1 and
    * mode 0.
    */
   public void resetBird() {
      spawnLimit = 5;
      setHitCount(1);
      mode = 0;
   }

   public void resetBomb() {
      spawnLimit = 5;
      setHitCount(1);
      mode = 0;
   }

   /**
    * After the per-type reset, every group type gets the same values as initEnemiesDestroyed
    * (frame 9, interval 30, odd factors 0.5 and 2.0). Sprite size and storage are not allocated
    * again.
    */
   public void resetAll() {
      resetForType();
      this.facingLeft = false;
      Arrays.fill(this.frames,9.0f);
      Arrays.fill(this.activeFlags,false);
      this.spawnInterval = 30;
      fillOddSlots(this.factors, 0.5f);
      fillOddSlots(this.inverseFactors,2.0f);
      fillOddFlags(this.flipped,false);
   }

   public void resetFastBird() {
      spawnLimit = 5;
      setHitCount(1);
      mode = 0;
   }

   /**
    * The Bundle's arrays replace the current references rather than being copied in. A missing key
    * gives null for an array and 0 for an int, so this must read a Bundle that saveState filled
    * for the same type.
    */
   public void restoreState(Bundle b) {
      switch(type) {
         case EnemiesDestroyed:
            positionData = b.getIntArray("Lfkloct=mmulqxlTInupebv[u_u");
            interpolatedPositions = b.getIntArray("Lfkloct=mmulqxlTRdxnDhwlecp`{]y");
            normalizedPos = b.getFloatArray("Lfkloct=mmulqxlTXdgjDhwlecp`{]y");
            flipped = b.getBooleanArray("Lfkloct=mmulqxlTGcj");
            frames = b.getFloatArray("Lfkloct=mmulqxlTLqgkfl");
            activeFlags = b.getBooleanArray("Lfkloct=mmulqxlTJqgub[t_");
            inverseFactors = b.getFloatArray("Lfkloct=mmulqxlTbdrmdb|s");
            factors = b.getFloatArray("Lfkloct=mmulqxlTZhsc");
         break;
         case FASTBIRD: {
            positionData = b.getIntArray("MYysHgs]{=pitcpfgskq");
            interpolatedPositions = b.getIntArray("MYysHgs]{FflrBvgxcolbmmm");
            normalizedPos = b.getFloatArray("MYysHgs]{Lf[nBvgxcolbmmm");
            flipped = b.getBooleanArray("MYysHgs]{;e^");
            frames = b.getFloatArray("MYysHgs]{@s[odz");
            activeFlags = b.getBooleanArray("MYysHgs]{>s[y`idk");
            mode = b.getInt("MYysHgs]{=vltdulrxUlTUz_fh");
            setHitCount(b.getInt("MYysHgs]{GbrQmZ[xdkl"));
            inverseFactors = b.getFloatArray("MYysHgs]{Pffqbpl ");
            factors = b.getFloatArray("MYysHgs]{Njgg");
         } break;
         case Bird : {
            positionData = b.getIntArray("IaxcyAphz^jhcslk");
            interpolatedPositions = b.getIntArray("IaxcyJfkx=pitcpfgskq");
            normalizedPos = b.getFloatArray("IaxcyPfZt=pitcpfgskq");
            flipped = b.getBooleanArray("Iaxcy?e]");
            frames = b.getFloatArray("IaxcyDsZu_t");
            activeFlags = b.getBooleanArray("IaxcyBsZ [cfg");
            mode = b.getInt("IaxcyAvkz_onnxVfYbxcfg");
            setHitCount(b.getInt("IaxcyKbqWhT]tdlf"));
            inverseFactors = b.getFloatArray("IaxcyTfew]jn{");
            factors = b.getFloatArray("IaxcyRjfm");
         } break;
         case Bomb: {
            positionData = b.getIntArray("IgsayAphz^jhcslk");
            interpolatedPositions = b.getIntArray("IgsayJfkx=pitcpfgskq");
            normalizedPos = b.getFloatArray("IgsayPfZt=pitcpfgskq");
            flipped = b.getBooleanArray("Igsay?e]");
            frames = b.getFloatArray("IgsayDsZu_t");
            activeFlags = b.getBooleanArray("IgsayBsZ [cfg");
            mode = b.getInt("IgsayAvkz_onnxVfYbxcfg");
            setHitCount(b.getInt("IgsayKbqWhT]tdlf"));
            inverseFactors = b.getFloatArray("IgsayTfew]jn{");
            factors = b.getFloatArray("IgsayRjfm");
         }
      }
   }
}
