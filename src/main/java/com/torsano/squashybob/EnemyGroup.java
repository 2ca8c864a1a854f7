package com.torsano.squashybob;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Enemy batch for one EnemyType. The type is fixed at construction and selects the init, reset,
 * launch and Bundle keys used.
 */
public class EnemyGroup
   extends SpriteBatch
{

   int initialCount = 20;
   public boolean facingLeft;
   int[] speedRange = new int[2];
   EnemyType type;
   int spawnInterval;
   GridLayout matrix;
   GameWorld state;
   private int hitCount;
   int mode = 0;
   int[] spriteX,spriteY,spriteFrameA,spriteFrameB;

   public enum EnemyType {
      Bird,Bomb,FASTBIRD,EnemiesDestroyed
   }

   public EnemyGroup(int maxBirds, int maxSwoopers, EnemyType et, GameWorld gs) {
      super(maxBirds, maxSwoopers, gs);
      type = et;
      state = gs;
      matrix = gs.texturePacker;
      // Per-sprite arrays hold one entry per 30 batch slots, so maxBirds 600 gives 20 entries.
      // Below 30 they are empty.
      int c = maxBirds / 30;
      spriteX = new int[c];
      spriteY = new int[c];
      spriteFrameA = new int[c];
      spriteFrameB = new int[c];

      // The arrays above are sized before the init runs, because the Bird, Bomb and FASTBIRD inits
      // fill them.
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
    * Every key here must match the one restoreState reads for the same type. EnemiesDestroyed
    * stores neither mode nor hit count.
    */
   public void saveState(Bundle b) {
      switch(type) {
         case EnemiesDestroyed:
            b.putIntArray("Lfkloct=mmulqxlTInupebv[u_u", this.coords);
            b.putIntArray("Lfkloct=mmulqxlTRdxnDhwlecp`{]y", this.ids);
            b.putFloatArray("Lfkloct=mmulqxlTXdgjDhwlecp`{]y", this.frameTimes);
            b.putBooleanArray("Lfkloct=mmulqxlTGcj", this.flipped);
            b.putFloatArray("Lfkloct=mmulqxlTLqgkfl", this.velocities);
            b.putBooleanArray("Lfkloct=mmulqxlTJqgub[t_", this.activeFlags);
            b.putFloatArray("Lfkloct=mmulqxlTbdrmdb|s",this.angles);
            b.putFloatArray("Lfkloct=mmulqxlTZhsc",this.offsets);

            break;
         case FASTBIRD: {
            b.putIntArray("MYysHgs]{=pitcpfgskq", this.coords);
            b.putIntArray("MYysHgs]{FflrBvgxcolbmmm", this.ids);
            b.putFloatArray("MYysHgs]{Lf[nBvgxcolbmmm", this.frameTimes);
            b.putBooleanArray("MYysHgs]{;e^", this.flipped);
            b.putFloatArray("MYysHgs]{@s[odz", this.velocities);
            b.putBooleanArray("MYysHgs]{>s[y`idk", this.activeFlags);
            b.putInt("MYysHgs]{=vltdulrxUlTUz_fh", this.mode);
            b.putInt("MYysHgs]{GbrQmZ[xdkl", getHitCount());
            b.putFloatArray("MYysHgs]{Pffqbpl ",this.angles);
            b.putFloatArray("MYysHgs]{Njgg",this.offsets);
         } break;
         case Bird : {
            b.putIntArray("IaxcyAphz^jhcslk", this.coords);
            b.putIntArray("IaxcyJfkx=pitcpfgskq", this.ids);
            b.putFloatArray("IaxcyPfZt=pitcpfgskq", this.frameTimes);
            b.putBooleanArray("Iaxcy?e]", this.flipped);
            b.putFloatArray("IaxcyDsZu_t", this.velocities);
            b.putBooleanArray("IaxcyBsZ [cfg", this.activeFlags);
            b.putInt("IaxcyAvkz_onnxVfYbxcfg", this.mode);
            b.putInt("IaxcyKbqWhT]tdlf", getHitCount());
            b.putFloatArray("IaxcyTfew]jn{",this.angles);
            b.putFloatArray("IaxcyRjfm",this.offsets);
         } break;
         case Bomb: {
            b.putIntArray("IgsayAphz^jhcslk", this.coords);
            b.putIntArray("IgsayJfkx=pitcpfgskq", this.ids);
            b.putFloatArray("IgsayPfZt=pitcpfgskq", this.frameTimes);
            b.putBooleanArray("Igsay?e]", this.flipped);
            b.putFloatArray("IgsayDsZu_t", this.velocities);
            b.putBooleanArray("IgsayBsZ [cfg", this.activeFlags);
            b.putInt("IgsayAvkz_onnxVfYbxcfg", this.mode);
            b.putInt("IgsayKbqWhT]tdlf", getHitCount());
            b.putFloatArray("IgsayTfew]jn{",this.angles);
            b.putFloatArray("IgsayRjfm",this.offsets);
         }
      }
   }

   /**
    * Enemy i owns batch entry i * 2, so enemy 3 uses entry 6.
    */
   public void launchEnemy(int i) {
      int s;
      int l, t;
      switch(type) {
         case Bird : {
            activeFlags[i] = false;
            velocities[i] = 8.0f;
            s = i * 2;
            setSpeedAt(s, 3.0f);
            setActive(s, true);
            l = matrix.columnX[1];
            t = matrix.columnX[8];
         } break;
         // Bomb only resets its flag and speed. It returns before any quad is placed.
         case Bomb : {
            activeFlags[i] = false;
            velocities[i] = 12.0f;
            return;
         }
         case FASTBIRD : {
            activeFlags[i] = false;
            velocities[i] = 46.0f;
            s = i * 2;
            setSpeedAt(s, 3.0f);
            setActive(s, true);
            l = matrix.columnX[1];
            t = matrix.columnX[8];
         } break;
         // EnemiesDestroyed has no launch behaviour.
         default: return;
      }
      // Reached only by Bird and FASTBIRD. Both start at the same columnX[1] and columnX[8], so
      // columnX needs at least 9 entries.
      setQuad(s, l, t);
      setStateAt(s, 0);
      // Marked dirty last, after its quad and state are set.
      markDirty(s);
   }

   public void setHitCount(int hitCount) {
      this.hitCount = hitCount;
   }

   /**
    * Writes only indices 1, 3, 5 and so on. Even slots keep their value, and arrays shorter than 2
    * are left unchanged.
    */
   @Override
   public void fillOddSlots(float[] array, float value) {
      for(int i = 1; i < array.length; i += 2) array[i] = value;
   }

   public void fillOddFlags(boolean[] array, boolean value) {
      for(int i = 1; i  < array.length; i += 2) array[i] = value;
   }

   public int getHitCount() {
      return hitCount;
   }

   String describeType() {
      return this.type.toString();
   }

   public void initBird() {
      resetBird();
      // Height is 7.18% of viewHeight, truncated: 1000 gives 71.
      this.initSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      // The layout is built only after the size is set.
      allocateArrays();
      buildLayout();
      this.facingLeft = true;
      Arrays.fill(spriteX,10);
      Arrays.fill(spriteY,11);
      Arrays.fill(spriteFrameA,8);
      Arrays.fill(spriteFrameB,9);
      this.spawnInterval = 120;
      this.rowLimit = state.rowCount;
      // Bird speed range is 5 to 8. FASTBIRD uses 3 to 4.
      speedRange[0] = 5;
      speedRange[1] = 8;
   }

   public void initBomb() {
      resetBomb();
      this.initSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateArrays();
      buildLayout();
      facingLeft = false;
      Arrays.fill(spriteX,12);
      Arrays.fill(spriteY,13);
      Arrays.fill(spriteFrameA,12);
      Arrays.fill(spriteFrameB,13);
      spawnInterval = 30;
      rowLimit = state.rowCount;
   }

   public void initEnemiesDestroyed() {
      // Shares the size and layout steps with the other types but has no reset of its own.
      this.initSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateArrays();
      buildLayout();
      this.facingLeft = false;
      Arrays.fill(velocities, 9.0f);
      Arrays.fill(activeFlags, false);
      this.spawnInterval = 30;
      this.rowLimit = this.state.rowCount;
      fillOddSlots(this.offsets, 0.5f);
      fillOddSlots(this.angles, 2.0f);
      fillOddFlags(this.flipped, false);
   }

   public void initFastBird() {
      resetFastBird();
      this.initSize(state.horizontalMargin,(int)(state.viewHeight * 0.07183441558441560));
      allocateArrays();
      buildLayout();
      facingLeft = true;
      Arrays.fill(spriteX,46);
      Arrays.fill(spriteY,47);
      Arrays.fill(spriteFrameA,44);
      Arrays.fill(spriteFrameB,45);
      this.spawnInterval = 90;
      this.rowLimit  = state.rowCount;
      speedRange[0] = 3;
      speedRange[1] = 4;
   }

   public boolean isBomb() {
      return type == EnemyType.Bomb;
   }

   /**
    * EnemiesDestroyed has no case, so its spawn limit, hit count and mode stay as they are.
    */
   public void resetForType() {
      switch(type) {
         case Bird: resetBird(); break;
         case Bomb : resetBomb(); break;
         case FASTBIRD : resetFastBird(); break;
      }
   }

   /**
    * The three type resets set the same values: 5 spawns, 1 hit, mode 0.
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
    * Applies the same values initEnemiesDestroyed sets, on top of the per-type reset.
    */
   public void resetAll() {
      resetForType();
      this.facingLeft = false;
      Arrays.fill(this.velocities,9.0f);
      Arrays.fill(this.activeFlags,false);
      this.spawnInterval = 30;
      fillOddSlots(this.offsets, 0.5f);
      fillOddSlots(this.angles,2.0f);
      fillOddFlags(this.flipped,false);
   }

   public void resetFastBird() {
      spawnLimit = 5;
      setHitCount(1);
      mode = 0;
   }

   /**
    * Swaps in the Bundle's arrays instead of copying into the existing ones. A missing key leaves
    * the array null, and a missing int reads as 0.
    */
   public void restoreState(Bundle b) {
      switch(type) {
         case EnemiesDestroyed:
            coords = b.getIntArray("Lfkloct=mmulqxlTInupebv[u_u");
            ids = b.getIntArray("Lfkloct=mmulqxlTRdxnDhwlecp`{]y");
            frameTimes = b.getFloatArray("Lfkloct=mmulqxlTXdgjDhwlecp`{]y");
            flipped = b.getBooleanArray("Lfkloct=mmulqxlTGcj");
            velocities = b.getFloatArray("Lfkloct=mmulqxlTLqgkfl");
            activeFlags = b.getBooleanArray("Lfkloct=mmulqxlTJqgub[t_");
            angles = b.getFloatArray("Lfkloct=mmulqxlTbdrmdb|s");
            offsets = b.getFloatArray("Lfkloct=mmulqxlTZhsc");
         break;
         case FASTBIRD: {
            coords = b.getIntArray("MYysHgs]{=pitcpfgskq");
            ids = b.getIntArray("MYysHgs]{FflrBvgxcolbmmm");
            frameTimes = b.getFloatArray("MYysHgs]{Lf[nBvgxcolbmmm");
            flipped = b.getBooleanArray("MYysHgs]{;e^");
            velocities = b.getFloatArray("MYysHgs]{@s[odz");
            activeFlags = b.getBooleanArray("MYysHgs]{>s[y`idk");
            mode = b.getInt("MYysHgs]{=vltdulrxUlTUz_fh");
            setHitCount(b.getInt("MYysHgs]{GbrQmZ[xdkl"));
            angles = b.getFloatArray("MYysHgs]{Pffqbpl ");
            offsets = b.getFloatArray("MYysHgs]{Njgg");
         } break;
         case Bird : {
            coords = b.getIntArray("IaxcyAphz^jhcslk");
            ids = b.getIntArray("IaxcyJfkx=pitcpfgskq");
            frameTimes = b.getFloatArray("IaxcyPfZt=pitcpfgskq");
            flipped = b.getBooleanArray("Iaxcy?e]");
            velocities = b.getFloatArray("IaxcyDsZu_t");
            activeFlags = b.getBooleanArray("IaxcyBsZ [cfg");
            mode = b.getInt("IaxcyAvkz_onnxVfYbxcfg");
            setHitCount(b.getInt("IaxcyKbqWhT]tdlf"));
            angles = b.getFloatArray("IaxcyTfew]jn{");
            offsets = b.getFloatArray("IaxcyRjfm");
         } break;
         case Bomb: {
            coords = b.getIntArray("IgsayAphz^jhcslk");
            ids = b.getIntArray("IgsayJfkx=pitcpfgskq");
            frameTimes = b.getFloatArray("IgsayPfZt=pitcpfgskq");
            flipped = b.getBooleanArray("Igsay?e]");
            velocities = b.getFloatArray("IgsayDsZu_t");
            activeFlags = b.getBooleanArray("IgsayBsZ [cfg");
            mode = b.getInt("IgsayAvkz_onnxVfYbxcfg");
            setHitCount(b.getInt("IgsayKbqWhT]tdlf"));
            angles = b.getFloatArray("IgsayTfew]jn{");
            offsets = b.getFloatArray("IgsayRjfm");
         }
      }
   }
}
