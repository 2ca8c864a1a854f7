package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

@SuppressWarnings("MagicNumber")
public class GameView2 extends
   SquashGameController implements GameHandler {

   private final BobRowLayer world;

   GameView2(GameWorld game, ConfirmPanel screen) {
      super(game, screen);
      this.game = game;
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
      // Steps by two over getCoins() * 2 slots and copies only even indices, so both arrays need
      // at least that many entries.
      for (int i = 0; i < ball.getCoins() * 2; i += 2)
         ball.yPositions[i] = ball.positionData[i];

      setField(world);
      pause();
   }


   @Override
   public synchronized void update() {
      super.updateFrame();
   }


   @Override
   public synchronized void render() {
      // Effects advance before any draw call, so every layer below draws with this frame's effect
      // state.
      effects.updateEffects(effects.timer, stateMachine.isSoundEnabled, effects.phase);
      leftEdge.drawIndexed(leftEdge.getPositionIndices(),
                           game.getMatrix(),
                           1,
                           leftEdge.uvs,
                           leftEdge.activeFlags);

      world.drawAll(world.bobs, game.sceneRenderer.matrix);
      layout.drawGrid(layout.positionData, game.getMatrix());
      rightEdge.drawIndexed(rightEdge.getPositionIndices(),
                            game.sceneRenderer.matrix,
                            1,
                            rightEdge.uvs,
                            rightEdge.activeFlags);

      ball.redraw();
      scene.draw(game.getMatrix(), scene.index);
      paddle.drawSprites(game.getMatrix());
      menu.draw(game.getMatrix(), menu.spriteCount);
      particles.drawSprites(stateMachine.isSoundEnabled);
   }


   @Override
   public PowerUpManager getButton(int row) {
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
