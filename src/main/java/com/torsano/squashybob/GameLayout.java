package com.torsano.squashybob;

import java.util.Arrays;

@SuppressWarnings("MagicNumber")
public class GameLayout extends TexturedSprite {

   CircleSprite renderer;
   GameWorld state;
   // Set by GameOverScreen when a release starts the slide out; cleared once the parts are back.
   boolean movingOff;

   public GameLayout(int frames, int cols, GameWorld game) {
      super(frames, cols, game);
      state = game;
      initScale();
      setRenderer(game.waves);
      layoutSprites();

   }

   private void initScale() {
      // Cell size is a fixed fraction of the view. A 640 px wide view gives 100 px.
      Arrays.fill(sizeX, (int) (state.viewWidth * 0.15625));
      Arrays.fill(sizeY, (int) (state.viewHeight * 0.101461038961039));
      defaultZ = sizeX[0];
      textureId2 = sizeY[0];
      defaultSize = (int) (defaultZ * 1.2f);
      defaultHeight = (int) (textureId2 * 1.2f);
      // Centres the 1.2x enlarged box on the sprite. sizeX 100 gives defaultSize 120 and offsetX
      // 10.
      offsetX = (defaultSize - sizeX[0]) / 2;
      offsetY = (defaultHeight - sizeY[0]) / 2;
      factors[0] = .5f;
      factors[2] = .5f;
      factors[4] = .5f;
      factors[6] = .5f;
      // Each halves entry is .5, so each inverse is 2.
      inverseFactors[0] = 1 / factors[0];
      inverseFactors[2] = 1 / factors[2];
      inverseFactors[4] = 1 / factors[4];
      inverseFactors[6] = 1 / factors[6];

   }

   public int getPart2X() {
      return positionData[4] + sizeX[2] / 2;
   }

   public int getPart2Y() {
      return positionData[5] + sizeY[2] / 2;
   }

   public int getPart3Y() {
      return sizeX[2] / 2;
   }


   public int getPart0X() {
      return positionData[0] + sizeX[0] / 2;
   }

   public int getPart1X() {
      return positionData[1] + sizeY[0] / 2;
   }

   public int getPart0Y() {
      return sizeX[0] / 2;
   }

   public int getPart2CenterX() {
      return positionData[2] + sizeX[1] / 2;
   }

   public int getPart3CenterX() {
      return positionData[3] + sizeY[1] / 2;
   }

   public int getPart1Y() {
      return sizeX[1] / 2;
   }


   public int getPart6X() {
      return positionData[6] + sizeX[3] / 2;
   }

   public int getPart7X() {
      return positionData[7] + sizeY[3] / 2;
   }

   public int getPart3Y2() {
      return sizeX[3] / 2;
   }


   void setRenderer(CircleSprite renderer) {
      this.renderer = renderer;
   }

   public void layoutSprites() {
      spriteCount = 4;
      /* parts are placed right to left on one row, then all shifted left by two widths */
      positionData[6] = state.leftOffset;
      positionData[7] = (int) (renderer.getBaseCoord(1) +
         renderer.getBaseIndex() +
         state.verticalMargin * 1.f);
      // Parts sit 1.25 widths apart. With leftOffset 500 and defaultZ 100, x is 500, 375, 250,
      // 125, then 300, 175, 50, -75 after the shift.
      positionData[4] = (int) (positionData[6] - defaultZ * 1.25f);
      positionData[5] = positionData[7];
      positionData[2] = (int) (positionData[4] - defaultZ * 1.25f);
      positionData[3] = positionData[7];
      positionData[0] = (int) (positionData[2] - defaultZ * 1.25f);
      positionData[1] = positionData[7];
      positionData[0] -= defaultZ * 2;
      positionData[2] -= defaultZ * 2;
      positionData[4] -= defaultZ * 2;
      positionData[6] -= defaultZ * 2;
      // The x position as a fraction of screen width. It can be negative once a part is shifted
      // off the left edge.
      normalizedPos[0] = positionData[0] / (float) state.screenWidth;
      normalizedPos[2] = positionData[2] / (float) state.screenWidth;
      normalizedPos[4] = positionData[4] / (float) state.screenWidth;
      normalizedPos[6] = positionData[6] / (float) state.screenWidth;
      setOpValue(1.f);
      frames[0] = 4.f;
      frames[1] = 1.f;
      frames[2] = 0.f;
      frames[3] = 2.f;
      spriteIds[6] = state.leftOffset - defaultZ * 2;
      spriteIds[7] = (int) ((state.leftOffset + state.screenWidth / 2) + (defaultZ * 1.25f));
      // Runs only after positions, frames and spriteIds for all four parts are set.
      resetPair(0);
      resetPair(2);
      resetPair(4);
      resetPair(6);
   }

   /*
    * The names GameOverScreen uses. Part n's x,y pair is slot 2n; "raise" is the enlarged
    * (pressed) size.
    */

   /**
    * Slides the slot one step right (into the screen), in screen-width fractions.
    */
   public void resetPartVelocity(int slot) {
      increasePositionByStep(slot);
   }

   public void applyPartVelocity(int slot) {
      decreasePositionByStep(slot);
   }

   /**
    * Converts the slot's screen-width fraction back to pixels.
    */
   public void resetPartOffset(int slot) {
      syncAt(slot);
   }

   public int getPartPosition(int slot) {
      return getPositionX(slot);
   }

   /**
    * spriteIds[6] is the x the parts slide back to, spriteIds[7] the x that ends the slide in.
    */
   public int getPartTarget(int slot) {
      return spriteIds[slot];
   }

   public void setPartPosition(int slot, int value) {
      setPositionValue(slot, value);
   }

   /**
    * Moves the slot up-left by half the growth, so the enlarged part keeps its centre.
    */
   public void setRaiseTarget(int slot) {
      unshiftPosition(slot);
   }

   public void setLowerTarget(int slot) {
      shiftPosition(slot);
   }

   /**
    * Makes the previous position equal the new one, so the jump is not interpolated.
    */
   public void markPartChanged(int slot) {
      resetPair(slot);
   }
}
