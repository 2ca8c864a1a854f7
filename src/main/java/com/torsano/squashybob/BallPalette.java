/*
 * A one-cell sprite batch whose cell is sized from the smash power-up's base width and the
 * viewport height, and drawn from a fixed texture region.
 */
package com.torsano.squashybob;

public class BallPalette extends SpriteBatch{

    PowerUpManager tableSource;

    public BallPalette(int w, int h, GameWorld world){
        super(w, h, world);
        this.world = world;
        this.tableSource = world.smashPowerUp;
        allocateCells();
        setPosition(0, world.leftOffset, 0);
        dx[0] = tableSource.getBaseWidth();
        dy[0] = world.viewportHeight;
        uBase[0] = .82714844f;
        uSpan[0] = .048828125f;
        vBase[0] = .96777344f;
        vSpan[0] = .03173828f;
    }
}
