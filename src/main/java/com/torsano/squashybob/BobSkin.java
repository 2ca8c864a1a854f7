/*
 * Draws a sprite batch that follows Bob. The constructor allocates the buffers and cells before it
 * sets frame 0, a sprite count of zero and a size that scales with the view. While Bob dies,
 * moveHorizontally calls placeAt each step to move and spin it with him.
 */
package com.torsano.squashybob;

public class BobSkin extends SpriteBatch {

    /**
     * Buffers and tables are set up before the angle, index and size are assigned.
     */
    public BobSkin(int xLength, int yLength, GameWorld game) {

        super(xLength, yLength, game);
        allocateBuffers();
        allocateCells();

        frames[0] = 45;
        spriteCount = 0;
        // Size is 14.125% of view width and about 8.1% of view height. For example, an 800 px wide
        // view gives 113 px.
        setSpriteSize((int) (game.viewWidth * 0.14125d), (int) (game.viewHeight * 0.0811688311688312d));

    }

    /**
     * Follows Bob: the model matrix is rebuilt at the given pixel position, turned by rotation
     * degrees about the quad's centre.
     */
    public void placeAt(float x, float y, float rotation) {
        setupTransform(x, y, rotation);
    }

}
