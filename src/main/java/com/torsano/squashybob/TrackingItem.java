/*
 * Keeps one small item pinned above the scene renderer sprite, recomputing its target on onPause.
 * refresh does that and then snaps the start position to the target. collected is cleared on
 * resetAnimation and round-trips through a Bundle under one key.
 */
package com.torsano.squashybob;

import android.os.Bundle;

public class TrackingItem extends SpriteData {

    Sprite target;
    public boolean collected =false;
    public TrackingItem(int index, GameWorld game)
    {
        super(index,game);
        this.game=game;
        target=game.sceneRenderer;
        offsetX[0]=(int)(0.14125*game.viewWidth/2);
        offsetY[0]= (int) (0.0811688311688312*game.viewHeight/2);
        count=1;
        cellIndex[0]=16;

    }

    @Override
    public void onPause()
    {
        // With a dialogue active, the item sits at the target's right edge minus its width;
        // otherwise it sits half its width in from the left edge. Unlike FallingItem, this
        // override does not call the inherited onPause.
        if(game.dialogues.active)targetPos[0]=(int)(target.getScreenX()+target.getWidth()-offsetX[0]);
        else targetPos[0]=(int)target.getScreenX()+offsetX[0]/2;
        targetPos[1]=(int)target.getScreenY()-offsetY[0];
    }

    @Override
    public void resetAnimation(){
        super.resetAnimation();
        collected=false;
    }

    @Override
    public void onResume()
    {
        startPos[0]=(int)target.getScreenX();
    }

    void refresh()
    {
        onPause();
        snapStartToTarget();
    }

    public void restoreState(Bundle state)
    {
        collected=state.getBoolean("ZegrnLpmq`j_tDuYhkkb");
    }

    public void saveState(Bundle state)
    {
        state.putBoolean("ZegrnLpmq`j_tDuYhkkb",collected);
    }
}
