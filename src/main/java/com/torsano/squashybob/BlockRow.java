/*
 * Keeps a set of rectangular blocks, each with a pixel size (columnX, columnY) and the same size
 * as a fraction of the screen (worldX, worldY), and draws them as textured quads through the batch
 * state it inherits from SpriteBatch. setPosition seeds a block's size from baseX and baseY. moveX
 * and moveY shrink the fraction and re-derive the pixel value from it, so the fraction is the
 * value that accumulates. draw turns each active slot's interpolated position and block size into
 * six vertices, uploads them and issues one GL_TRIANGLES call. setDrawOffset must run before
 * adjustOffset, which centres a slot against the width it recorded.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.util.Arrays;

public class BlockRow extends SpriteBatch {
    int[] columnX, columnY, cellCounts;//sizes in pixels
    float[] worldX, worldY, speeds;//sizes relative to the screen
    boolean[] visible;
    GameWorld host2;
    private float[] invSpeedX, invSpeedY, speedX, speedY;
    int drawOffset, baseX, baseY;
    // Scratch values of draw.
    int vertexPos, coordIndex, itemIndex;
    float left, right, top, bottom, quadLeft, quadTop, quadRight, quadBottom;
    float[] combinedMatrix = new float[16];

    /**
     * maxBlocks must be at least 30. rows is maxBlocks / 30 truncated, so 90 gives 3 entries per
     * array, while 29 gives zero-length arrays and reading speedX[0] then throws. Speeds start at
     * 1 with inverses 1 / 1 = 1, and speeds at 0.005.
     */
    public BlockRow(int maxBlocks, int digitDigits, GameWorld game) {
        super(maxBlocks, digitDigits, game);
        cellCounts = new int[5];
        host2 = game;

        // One entry per 30 slots of the batch
        int rows = maxBlocks / 30;
        columnX = new int[rows];
        columnY = new int[rows];
        worldX = new float[rows];
        worldY = new float[rows];
        visible = new boolean[rows];

        // Fill array values with unit factors
        speedX = new float[rows];
        speedY = new float[rows];
        invSpeedX = new float[rows];
        invSpeedY = new float[rows];
        speeds = new float[rows];
        Arrays.fill(speedX, 1);
        Arrays.fill(invSpeedX, 1 / speedX[0]);
        Arrays.fill(speedY, 1);
        Arrays.fill(invSpeedY, 1 / speedY[0]);
        Arrays.fill(speeds, 0.005f);
    }

    public void setDrawOffset(int index) {

        // Records this block's pixel width as the reference that adjustOffset centres slots
        // against.
        drawOffset = columnX[index];

    }

    /**
     * Renders the dynamic collection of block layouts to screen
     * using a texture atlas mesh pipeline.
     */
    public void draw(float[] mvpMatrix, int spriteCount) {

        // spriteCount bounds the loop, and after inactive slots are subtracted it is also the
        // number of quads sent to glDrawArrays.
        vertexPos = 0;
        coordIndex = 0;
        itemCount = spriteCount;

        // Loop through specified layout items
        for (itemIndex = 0; itemIndex < itemCount; itemIndex++) {

            // Calculate UV extents to split texture atlas rows/columns
            left = frames[itemIndex] - (int) (frames[itemIndex] / gridColumns) * gridColumns;
            // left starts as the frame's column within the atlas: frame 7 with 3 columns gives 7 -
            // 2 * 3 = 1. It is then scaled by cellWidth into a texture coordinate.
            left *= cellWidth;
            right = left + cellWidth;
            // The row index is the frame divided by gridColumns, truncated. bottom is that row
            // over gridRows, and top adds one cell height.
            frameRows[itemIndex] = (int) (frames[itemIndex] / gridColumns);
            bottom = frameRows[itemIndex] / gridRows;
            top = cellHeight + bottom;

            // Skip disabled slots
            if (!activeFlags[itemIndex]) {
                // Only spriteCount and coordIndex advance here while vertexPos stays put, so
                // active quads stay packed at the front of vertexData and the draw count matches
                // them.
                spriteCount--;
                coordIndex += 2;
                continue;
            }

            // Translate canvas block column coordinates into OpenGL clip space vertices
            quadLeft = -GameRenderer.aspectRatio + interpolatedPositions[coordIndex] * GameRenderer.pixelScaleX;
            // Positions are measured down from the top edge, so y is subtracted from 1. The quad's
            // width and height come from this slot's pixel block size.
            quadTop = 1f - interpolatedPositions[coordIndex + 1] * GameRenderer.pixelScaleY;
            quadRight = quadLeft + (columnX[itemIndex] * GameRenderer.pixelScaleX);
            quadBottom = quadTop - (columnY[itemIndex] * GameRenderer.pixelScaleY);

            // Each vertex is x, y, z, u, v, and the six vertices form the triangles top-left,
            // top-right, bottom-left and top-right, bottom-left, bottom-right.
            vertexData[vertexPos] = quadLeft;
            vertexData[vertexPos + 1] = quadTop;
            vertexData[vertexPos + 2] = 0;
            vertexData[vertexPos + 3] = left;
            vertexData[vertexPos + 4] = bottom;
            vertexData[vertexPos + 5] = quadRight;
            vertexData[vertexPos + 6] = quadTop;
            vertexData[vertexPos + 7] = 0;
            vertexData[vertexPos + 8] = right;
            vertexData[vertexPos + 9] = bottom;
            vertexData[vertexPos + 10] = quadLeft;
            vertexData[vertexPos + 11] = quadBottom;
            vertexData[vertexPos + 12] = 0;
            vertexData[vertexPos + 13] = left;
            vertexData[vertexPos + 14] = top;
            vertexData[vertexPos + 15] = quadRight;
            vertexData[vertexPos + 16] = quadTop;
            vertexData[vertexPos + 17] = 0;
            vertexData[vertexPos + 18] = right;
            vertexData[vertexPos + 19] = bottom;
            vertexData[vertexPos + 20] = quadLeft;
            vertexData[vertexPos + 21] = quadBottom;
            vertexData[vertexPos + 22] = 0;
            vertexData[vertexPos + 23] = left;
            vertexData[vertexPos + 24] = top;
            vertexData[vertexPos + 25] = quadRight;
            vertexData[vertexPos + 26] = quadBottom;
            vertexData[vertexPos + 27] = 0;
            vertexData[vertexPos + 28] = right;
            vertexData[vertexPos + 29] = top;

            // Increment buffer write positions
            vertexPos += 6 * 5;
            coordIndex += 2;
        }

        // Rewind and flush vertex rendering payload
        ((Buffer) vertexBuffer).rewind();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        // Bind sprite sheet reference for row drawing
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Track the bound texture in GameRenderer
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // Stores the id of the texture bound here, which the comparison above reads on later
        // calls.
        GameRenderer.gridSizeX = textureId;

        // Use the shader program
        GLES20.glUseProgram(shaderProgram);

        // Combine projections with modelMatrix matrix
        Matrix.multiplyMM(combinedMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
        // The uniform receives mvpMatrix times modelMatrix, and its location is looked up again on
        // every draw.
        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, combinedMatrix, 0);

        // Pass vertex layout coordinates into shader pointers
        ((Buffer) vertexBuffer).position(0);
        // A stride of 20 bytes is five 4-byte floats. Texture coordinates begin three floats in,
        // which is why the position moves to 3 before the second pointer.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        // Premultiplied alpha blending
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Push rendering payload through pipeline
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, spriteCount * 6);
        // Blending is switched off again, so draws that follow start without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    public float getRowY(int index) {
        return worldY[index];
    }

    public float getRowX(int index) {
        return worldX[index];
    }

    void adjustOffset(int index) {
        // Shifts the slot's x by half the width difference, using int division: a reference of 100
        // and a width of 60 add 20, and a difference of -5 adds -2.
        positionData[index * 2] += ((drawOffset - columnX[index]) / 2);
    }

    public void setPosition(int index) {
        columnX[index] = baseX;
        columnY[index] = baseY;
        // The fractions are derived from the copied pixels: baseX 540 on a 1080-wide screen gives
        // worldX 0.5.
        worldX[index] = (float) columnX[index] / host2.screenWidth;
        worldY[index] = (float) columnY[index] / host2.screenHeight;
    }

    public void setEnabled2(int index, boolean enabled) {
        activeFlags[index] = enabled;
    }

    public void moveX(int index) {
        // The fraction shrinks by getScaleX() times a fixed step, and the pixel width is
        // recomputed by truncation, so a fraction giving 539.9 pixels stores 539.
        worldX[index] -= (host2.getScaleX() * 0.104166664f);
        columnX[index] = (int) (worldX[index] * host2.screenWidth);
    }

    public void moveY(int index) {
        // Works like moveX but for height, with a smaller step, screenHeight and the same
        // getScaleX() factor.
        worldY[index] -= (host2.getScaleX() * 0.0625f);
        columnY[index] = (int) (worldY[index] * host2.screenHeight);

    }

    public boolean isVisible(int index) {
        return visible[index];
    }

    /**
     * Reads the inherited activeFlags, the same flags draw uses to skip slots.
     */
    public boolean isEnabled2(int index) {
        return activeFlags[index];
    }

}
