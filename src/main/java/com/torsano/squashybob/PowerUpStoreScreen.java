/*
 * Power-up tab of the store. It reuses StoreScreen's touch routing and per-frame scrolling, makes
 * the game's power-up row the active field, and supplies its own layered render pass. reset
 * prepares the tab for display and leaves it paused. render then draws the shared store layers,
 * with the power-up row in the middle of the stack.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

@SuppressWarnings("MagicNumber")
public class PowerUpStoreScreen extends
   StoreScreen implements GameHandler {

   private final BobRowLayer world;

   PowerUpStoreScreen(GameWorld game, ConfirmPanel screen) {
      super(game, screen);
      this.game = game;
      // The row is taken from the game, so this screen works on the same pad objects as
      // game.powerUpSprites.
      world = game.powerUpSprites;
   }

   @Override
   public boolean isTouching() {
      return touching;
   }


   /**
    * Leaves the view paused, so play resumes only on an explicit resume.
    */
   public void reset() {
      prevButton = 0;
      if (active)
         scene.release();
      ball.initY();
      ball.updateDigits();
      // Steps by two over getBlockCount() * 2 slots (one x,y pair per digit sprite) and copies
      // only even indices, so both arrays need at least that many entries.
      for (int i = 0; i < ball.getBlockCount() * 2; i += 2)
         ball.yPositions[i] = ball.positionData[i];

      // setField must run before pause, because pause reads the field's pads to snapshot their
      // positions.
      setField(world);
      pause();
   }


   @Override
   public synchronized void update() {
      super.updateFrame();
   }


   @Override
   public synchronized void render() {
      // The background effects are drawn first, so every layer below draws over them.
      effects.draw(effects.interpolatedPositions, stateMachine.isSoundEnabled, effects.spriteCount);
      leftEdge.drawIndexed(leftEdge.getPositions(),
                           game.getMatrix(),
                           1,
                           leftEdge.frames,
                           leftEdge.activeFlags);

      // The power-up row is drawn after the left edge and before the HUD grid, so the grid and the
      // right edge draw over the pads.
      world.drawAll(world.bobs, stateMachine.isSoundEnabled);
      layout.drawGrid(layout.positionData, game.getMatrix());
      rightEdge.drawIndexed(rightEdge.getPositions(),
                            stateMachine.isSoundEnabled,
                            1,
                            rightEdge.frames,
                            rightEdge.activeFlags);

      ball.redraw();
      scene.draw(game.getMatrix(), scene.spriteCount);
      paddle.drawSprites(game.getMatrix());
      menu.draw(game.getMatrix(), menu.spriteCount);
      particles.drawSprites(stateMachine.isSoundEnabled);
   }


   @Override
   public PowerUpManager getButton(int row) {
      // Reads this screen's own world instead of the parent's field. After reset, both refer to
      // the same row.
      return world.bobs[row];
   }


   @Override
   public synchronized boolean handleTouch(MotionEvent event) {
      super.handleTouch(event);
      // The parent handles the event, but it is always reported as not consumed.
      return false;
   }

   @Override
   public void onSensorChanged(SensorEvent event) {

   }


}
