/*
 * Sets up a quad batch whose sprites span the whole viewport, starting with none drawn and an op
 * value of 0.75.
 */
package com.torsano.squashybob;

public class Banner extends QuadBatchRenderer {
    public Banner(int count, GameWorld g) {
        super(count);
        setSpriteSize(g.viewportWidth,g.viewportHeight);
        setSpriteCount(0);
        setOpValue(0.75f);
    }
}
