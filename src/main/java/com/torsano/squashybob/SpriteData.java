/*
 * Holds per-cell arrays for a sprite group that SpriteRenderer draws: quad size, atlas cell,
 * visibility, and x/y pairs for start, target and current position. count sets how many cells are
 * drawn, and SpriteRenderer.onResume fills currentPos between startPos and targetPos.
 */
package com.torsano.squashybob;

import java.util.Arrays;

public class SpriteData {

    int count;
    GameWorld game;

    int[] offsetX;
    int[] offsetY;
    int[] cellIndex;
    boolean[] visible;
    int[] targetPos;
    int[] currentPos;
    int[] startPos;
    boolean active;

    private long lastToggle;

    public SpriteData(int size, GameWorld game)
    {
        this.game = game;

        offsetX = new int[size];
        offsetY = new int[size];
        float[] cellTop = new float[size];
        float[] cellBottom = new float[size];
        cellIndex = new int[size];
        visible = new boolean[size];
        // The position arrays hold x,y pairs, so they are twice as long as the per-cell arrays.
        targetPos = new int[size * 2];
        currentPos = new int[size * 2];
        startPos = new int[size * 2];

        Arrays.fill(visible, 0, visible.length, true);
    }

    public void blink(){
        // When called every frame, this flips the first cell's visibility once more than 250 ms
        // have passed since the last flip.
        if ((System.currentTimeMillis() - lastToggle) > 250){
            lastToggle = System.currentTimeMillis();
            if (visible[0])
            {
                visible[0] = false;
            } else {
                visible[0] = true;
            }
        }
    }

    public void onPause() {}

    public void onResume() {}

    public void resetAnimation() {
        count = 1;
        active = false;
    }

    /**
     * Copies the whole targetPos array, not just the first count pairs.
     */
    public void snapStartToTarget() {
        System.arraycopy(targetPos, 0, startPos, 0, targetPos.length);
    }

    /**
     * Recomputes the target through onPause, then snaps the start to it.
     */
    void refresh() {
        onPause();
        snapStartToTarget();
    }
}
