/*
 * Builds an upgrade store on top of StoreScreen, reusing its frame update and touch handling while
 * adding its own draw order and button lookup over the coin row layer taken from GameWorld.
 * restart puts the screen back to its opening state before it is shown.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

public class UpgradeStoreScreen extends StoreScreen implements GameHandler{


    /**
     * This holds game.coinSprites, not the GameWorld itself. getButton and render read its bobs.
     */
    private final BobRowLayer gameWorld;

    UpgradeStoreScreen(GameWorld game, ConfirmPanel conf)
    {
        super(game,conf);
        this.game=game;
        gameWorld=game.coinSprites;

    }

    /**
     * initY and updateDigits must run before the loop, which copies each digit's x value into the
     * even entries of yPositions.
     */
    public void restart() {
        stateMachine.shopScreen.active=false;
        prevButton=1;
        ball.initY();
        ball.updateDigits();
        // With getBlockCount() of 3, i takes 0, 2 and 4. The odd entries of yPositions keep
        // whatever initY set.
        for(int i=0;i<ball.getBlockCount()*2;i+=2)
            ball.yPositions[i]=ball.positionData[i];
        setField(gameWorld);
        pause();
    }

    @Override
    public synchronized void update()
    {
        // update and handleTouch are both synchronized on this screen, so a touch and a frame
        // update never run at the same time. render is not synchronized.
        super.updateFrame();
    }

    @Override
    public synchronized boolean handleTouch(MotionEvent event){
        super.handleTouch(event);

        // Always reports the touch as unhandled, whatever the superclass did.
        return false;
    }


    @Override
    public void render()
    {
        // Layers are drawn in this fixed order every frame, starting with effects and ending with
        // particles.
        effects.draw(effects.interpolatedPositions, stateMachine.isSoundEnabled, effects.spriteCount);

        leftEdge.drawIndexed(leftEdge.getPositions(), game.getMatrix(), 1, leftEdge.frames, leftEdge.activeFlags);
        gameWorld.drawAll(gameWorld.bobs, stateMachine.isSoundEnabled);

        layout.drawGrid(layout.positionData, game.getMatrix());


        rightEdge.drawIndexed(rightEdge.getPositions(),stateMachine.isSoundEnabled,1,rightEdge.frames,rightEdge.activeFlags);

        ball.redraw();
        scene.draw(game.getMatrix(),scene.spriteCount);
        paddle.drawSprites(game.getMatrix());


        menu.draw(game.getMatrix(), menu.spriteCount);
        particles.drawSprites(stateMachine.isSoundEnabled);
    }

    @Override
    public boolean isTouching() {
        return touching;
    }

    @Override
    public PowerUpManager getButton(int id) {
        // id indexes bobs directly. An id outside the array throws ArrayIndexOutOfBoundsException.
        return gameWorld.bobs[id];
    }

    /**
     * Sensor input is ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }
}
